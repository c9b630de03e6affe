/*
 * Binds TaskType.ALIGN to its worker: each alignment task the engine hands over is run by a new
 * AlignCoreThread.
 */
package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.tasks.types.CoreTaskThread;

/**
 * Manager of the alignment tasks (TaskType.ALIGN).
 */
public class AlignManager extends TaskManager {

	public AlignManager() {
		super(TaskType.ALIGN);
	}

	/**
	 * A fresh thread is built on every call.
	 */
	public CoreTaskThread createCoreTaksThread(final TranslationTask translationTask) {
		return new AlignCoreThread(translationTask);
	}
}
