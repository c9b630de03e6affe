package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.logic.TranslationTask;

/**
 * Estimation: the estimate was given when the task was ordered, so a confirmed estimation task is
 * finished.
 */
public class EstimateCoreThread extends TaskCoreThread {

	public EstimateCoreThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected boolean perform(final TranslationTask task) {
		// The estimate was already set by OrderInitThread, so the task only has to finish.
		return true;
	}
}
