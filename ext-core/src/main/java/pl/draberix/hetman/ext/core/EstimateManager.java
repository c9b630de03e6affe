package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.types.CoreTaskThread;

/**
 * Manager of the estimation tasks (TaskType.ESTIMATE): an ordered TMX is only sized and priced.
 */
public class EstimateManager extends TaskManager {

	public EstimateManager() {
		super(TaskType.ESTIMATE);
	}

	/**
	 * Each ESTIMATE task gets a new thread, which does nothing but report success.
	 */
	public CoreTaskThread createCoreTaksThread(final TranslationTask translationTask) {
		return new EstimateCoreThread(translationTask);
	}
}
