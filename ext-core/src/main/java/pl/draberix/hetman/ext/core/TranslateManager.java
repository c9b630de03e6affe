package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.tasks.types.CoreTaskThread;

/**
 * Manager of the translation tasks (TaskType.TRANSLATE).
 */
public class TranslateManager extends TaskManager {

	public TranslateManager() {
		super(TaskType.TRANSLATE);
	}

	public CoreTaskThread createCoreTaksThread(final TranslationTask translationTask) {
		// Each confirmed translation task runs TranslateCoreThread.
		return new TranslateCoreThread(translationTask);
	}

	/**
	 * Machine-translates the document (a new upload) along every translation competence the user
	 * orders; the units get the user's id as package name, as task documents do.
	 */
	@Override
	public void translateDocument(final User user, final Long documentId, final Boolean synchro) {
		TranslationContractFilter filter = new TranslationContractFilter();
		filter.getOrderingPartyFilter().setUserId(user.getId());
		// Only TRANSLATE competences are used. A user with none gets no translation and no error.
		filter.getTranslationCompetenceFilter().setTaskType(TaskType.TRANSLATE);
		for (TranslationCompetence competence : TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter)) {
			// The user's id is used as package name, once for each competence.
			TranslateCoreThread.translate(documentId, competence, String.valueOf(user.getId()));
		}
	}
}
