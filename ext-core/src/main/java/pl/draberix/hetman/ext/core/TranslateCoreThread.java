package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Translation: the source language variants of the task's document that have no variant in the
 * target language yet are translated by the program's translator facade (translation memory, then
 * machine translation) and the results written as target variants. A rough target quality is then
 * reached; for a higher one an editor task is made under the task (confirmed, without a
 * competence), which the scheduler thread hands to the task scheduler, and the task waits for it.
 */
public class TranslateCoreThread extends TaskCoreThread {

	public TranslateCoreThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected boolean perform(final TranslationTask task) throws Exception {
		TranslationCompetence competence = task.getTranslationCompetence();
		// The package name derived from the task is applied to the translated units.
		translate(task.getDocumentId(), competence, pl.draberix.hetman.tasks.Util.getPackageName(task));
		// A target quality whose id is at or below ROUGH's is reached by this translation alone,
		// which finishes the task.
		if (competence.getTrgQualityLevel().getId() <= QualityLevel.ROUGH.getId()) {
			return true;
		}
		// The editor task has this task as parent, no competence, and the same selector; it is
		// CONFIRMED so that it goes to scheduling.
		TranslationRequestFacade.getInstance().insertTranslationTask(new TranslationTask(
				task.getCreatorId(), task.getDocumentId(), false, task.getId(), task.getRootId(), null, null,
				task.getTranslationCompetenceSelector(), TaskStatus.CONFIRMED, task.getTaskType(),
				task.getEstimatedCompletionTime(), task.getRequiredCompletionTime(), task.getEstimatedWorkUnits(),
				task.getWorkUnits(), task.isSynchro(), null, task.getOrderingPartyId(), task.getFromSynchro(),
				task.getPriority(), task.getMinimumGrade(), task.getOnStatusChangeListener()));
		// Returning false leaves the task open. Its completion thread rolls it up once the editor
		// task is terminal.
		return false;
	}

	/**
	 * Translates the document along the competence's language pair; the package name is the one of
	 * the memory's examples and of the dictionary asked for.
	 */
	static void translate(final Long documentId, final TranslationCompetence competence, final String packageName) {
		Tmx tmx = Root.getInstance().getLogic().getTmx().getTmxFactory().createSourceTmx(documentId,
				TaskManager.selectLanguage(competence.getSrcLanguageId()), TaskManager.selectLanguage(competence.getTrgLanguageId()),
				competence.getSrcQualityLevel(), competence.getContext(), packageName);
		// When every source variant already has a target, the TMX has no tu and the translator is
		// not called.
		if (!tmx.getBody().getTu().isEmpty()) {
			Root.getInstance().getLogic().getTranslatorFacade().translateAndImport(tmx, false);
		}
	}
}
