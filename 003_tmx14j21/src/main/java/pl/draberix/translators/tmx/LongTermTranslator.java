package pl.draberix.translators.tmx;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Translates through tasks that run for a long time: a task is created from a TMX, followed by its
 * id, and its updates are fetched and acknowledged. Statuses are TaskStatus ids.
 */
public interface LongTermTranslator extends TmxProcessor {

	/**
	 * The returned id is what every other method here takes.
	 */
	long createTranslationTask(Tmx tmx) throws Exception;

	void confirmTask(long taskId) throws Exception;

	void cancelTask(long taskId) throws Exception;

	double getTaskProgress(long taskId) throws Exception;

	/**
	 * The id of a TaskStatus. TaskStatus.getTaskStatus turns it back and throws on an unknown id.
	 */
	int getTaskStatus(long taskId) throws Exception;

	/**
	 * Takes the task id, not a status.
	 */
	boolean isTaskStatusTerminal(long taskId) throws Exception;

	/**
	 * Returns the id of a task whose update is waiting to be fetched.
	 */
	Long promptUpdatedTranslationTask(long taskId) throws Exception;

	Tmx getTranslationTaskUpdate(long taskId) throws Exception;

	void acknowledgeTranslationTaskUpdate(long taskId) throws Exception;
}
