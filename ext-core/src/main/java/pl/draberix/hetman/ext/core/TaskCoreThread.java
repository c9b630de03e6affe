package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.types.CoreTaskThread;
import pl.draberix.hetman.tasks.utils.Util;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Core stage of a confirmed task of the core plug-in. A root task (confirmed by a long-term client)
 * has no competence: its estimated tasks are confirmed and go to the core stage each. A task with a
 * competence does the work of its type (perform) and, when that finishes it, is completed and goes
 * to the completion stage.
 */
public abstract class TaskCoreThread extends CoreTaskThread {

	public TaskCoreThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected void execute() throws Exception {
		TranslationTask task = getTranslationTask();
		// A task without a competence only passes confirmation down: its ESTIMATED children are
		// confirmed on behalf of its ordering party, and children in any other status are left
		// alone.
		if (task.getTranslationCompetence() == null) {
			for (TranslationTask child : Util.getChildTaskList(task.getId())) {
				if (child.getTaskStatus() == TaskStatus.ESTIMATED) {
					child.setTaskStatus(TaskStatus.CONFIRMED);
					TranslationRequestFacade.getInstance().updateTranslationTask(child, task.getOrderingPartyId());
					TaskManager.getTaskThreadManager().confirmTask(child);
				}
			}
		} else if (perform(task) && !isStopped()) {
			// Reached only when perform finished the task and the thread was not stopped;
			// otherwise the task stays open.
			TaskManager.complete(task);
		}
	}

	/**
	 * Does the work of the task; true when the task is finished by it.
	 */
	protected abstract boolean perform(TranslationTask task) throws Exception;
}
