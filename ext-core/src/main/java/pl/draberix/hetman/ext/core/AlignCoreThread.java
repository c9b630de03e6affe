package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.AlignerFacade;
import pl.draberix.hetman.logic.TranslationTask;

/**
 * Alignment: the target language variants of the task's document are aligned with its source
 * language variants by the program's aligner facade (alignDocument).
 */
public class AlignCoreThread extends TaskCoreThread {

	public AlignCoreThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected boolean perform(final TranslationTask task) {
		AlignerFacade alignerFacade = Root.getInstance().getLogic().getAlignerFacade();
		// the facade keeps the log of the alignment running in its fields
		synchronized (alignerFacade) {
			// The lock is on the same facade object that CoreAligner.align locks, so the two
			// alignment paths wait for each other.
			alignerFacade.alignDocument(task.getDocumentId(), task.getTranslationCompetence().getSrcLanguageId(),
					task.getTranslationCompetence().getTrgLanguageId(), task.getCreatorId(), null);
		}
		// Returning true marks the task as performed; the outcome of the alignment itself is not
		// checked here.
		return true;
	}
}
