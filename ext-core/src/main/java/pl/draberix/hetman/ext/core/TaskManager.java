package pl.draberix.hetman.ext.core;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.common.SystemUser;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.facade.UtilFacade;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.hetman.tasks.TaskThreadManager;
import pl.draberix.hetman.tasks.types.CompletionTaskThread;
import pl.draberix.hetman.tasks.types.InitTaskThread;
import pl.draberix.hetman.tasks.types.LongTermTranslatorManager;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TaskStatus;
import pl.draberix.translators.tmx.ws.ExternalException;

/**
 * Long-term translator manager of the core plug-in for one task type, whose name is its name.
 * <p>
 * A task ordered as a TMX (createTranslationTask) becomes a root task with one task under it for
 * the ordering party's competence of the language pair; the TMX is kept in the task archive as
 * &lt;ordering party id&gt;&lt;root id&gt;.tmx and the init thread estimates it. A confirmed task runs
 * the core thread of its type and then the completion thread. Updates for long-term clients are
 * TMX files of the archive, estimated_task_tmx_&lt;id&gt;.tmx while a task waits for confirmation and
 * executed_task_tmx_&lt;id&gt;.tmx once it is completed; the program's own task scheduler assigns the
 * editor tasks.
 */
public abstract class TaskManager implements LongTermTranslatorManager {

	private final TaskType taskType;

	protected TaskManager(final TaskType taskType) {
		this.taskType = taskType;
	}

	public String getName() {
		return taskType.getName();
	}

	/**
	 * Every order is estimated by OrderInitThread, whatever the task type.
	 */
	public InitTaskThread createInitTaksThread(final TranslationTask translationTask) {
		return new OrderInitThread(translationTask);
	}

	public CompletionTaskThread createCompletionTaksThread(final TranslationTask translationTask) {
		return new TaskCompletionThread(translationTask);
	}

	/**
	 * The first variant's creation id is the ordering party, the header's source language and the
	 * language of the first other variant (if any) the language pair. An estimate without an
	 * ordering party is made for the built-in user est; any other task without one is refused as
	 * HetmanTmxTranslator.add refuses it. Returns the id of the root task, or -1 when no competence
	 * of the ordering party covers the pair (W0012).
	 */
	public long createTranslationTask(final Tmx tmx) throws Exception {
		String owner = Util.getOwnerLogin(tmx);
		// Only an estimate may come without an ordering party.
		if (owner == null && taskType != TaskType.ESTIMATE) {
			throw pl.draberix.translators.tmx.ws.util.Util.createExternalFault(new ExternalException("", "OrderingPartyNotFoundException"));
		}
		// The owner login is parsed as a numeric user id, so a non-numeric login throws
		// NumberFormatException.
		Long orderingPartyId = owner == null ? AuthorizationFacade.getInstance().selectUser(SystemUser.EST.getLogin()).getId()
				: Long.valueOf(owner);
		TranslationCompetence competence = selectCompetence(orderingPartyId, tmx);
		if (competence == null) {
			Logger.getLogger("pl.draberix.hetman").warning(UtilFacade.getInstance().getMessage("W0012", "en-US") + ": "
					+ tmx.getHeader().getSrclang() + " task ordered by user " + orderingPartyId);
			// When -1 is returned, no task has been created, archived or queued.
			return -1;
		}
		TaskThreadManager taskThreadManager = getTaskThreadManager();
		// The optional status-change listener prop goes to the root task; without the prop the
		// root gets none.
		Prop listener = Util.getProperty(tmx, "tmx-on-status-change-listener");
		TranslationTask root = taskThreadManager.createRootTask(false, taskType, orderingPartyId, false,
				listener == null ? null : pl.draberix.hetman.util.Util.merge(listener.getContent()));
		// The single child carries the competence and starts as CREATED, with the root as both
		// parent and root; it has no document yet.
		TranslationRequestFacade.getInstance().insertTranslationTask(new TranslationTask(orderingPartyId, null, false,
				root.getId(), root.getId(), null, competence, null, TaskStatus.CREATED, taskType, null, null, null, null,
				false, null, orderingPartyId, false, root.getPriority(), null, root.getOnStatusChangeListener()));
		// The ids are joined with no separator, so ordering party 12 and root 345 give 12345.tmx.
		new TmxToFileWriter(tmx, Root.getInstance().getLogic().getConfiguration().getTmxTranslationTaskArchiveDirectory()
				+ File.separator + orderingPartyId + root.getId() + ".tmx").saveTmx();
		// The root is queued only after its child is inserted and the TMX is saved.
		taskThreadManager.enqueueInInitTaskQueue(createInitTaksThread(root));
		return root.getId();
	}

	private static TranslationCompetence selectCompetence(final Long orderingPartyId, final Tmx tmx) {
		String source = tmx.getHeader().getSrclang();
		TranslationContractFilter filter = new TranslationContractFilter();
		filter.getOrderingPartyFilter().setUserId(orderingPartyId);
		filter.getTranslationCompetenceFilter().addSrcLanguageId(TranslationMemoryFacade.getInstance().selectLanguage(source).getId());
		// Only the first tu is examined. A TMX with no tu throws IndexOutOfBoundsException, and a
		// first tu with no variant in another language leaves the target language unfiltered.
		for (Tuv tuv : tmx.getBody().getTu().get(0).getTuv()) {
			if (!tuv.getLang().equals(source)) {
				filter.getTranslationCompetenceFilter().setTrgLanguageId(TranslationMemoryFacade.getInstance().selectLanguage(tuv.getLang()).getId());
				break;
			}
		}
		List<TranslationCompetence> competences = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter);
		// When several competences match, the first in the list is used.
		return competences.isEmpty() ? null : competences.get(0);
	}

	/**
	 * A new confirmed task of the selector's competence on the task's document, under the task's
	 * root; returns its id.
	 */
	public Long createSynchronizedTranslationTask(final TranslationTask task, final TranslationCompetenceSelector competence)
			throws Exception {
		// The new task has the original task's root as both parent and root, and it is marked
		// synchro and fromSynchro.
		TranslationTask synchronizedTask = TranslationRequestFacade.getInstance().insertTranslationTask(new TranslationTask(
				task.getCreatorId(), task.getDocumentId(), false, task.getRootId(), task.getRootId(), null,
				competence.getTranslationCompetence(), competence, TaskStatus.CONFIRMED, task.getTaskType(), null,
				task.getRequiredCompletionTime(), task.getEstimatedWorkUnits(), task.getWorkUnits(), true, null,
				task.getOrderingPartyId(), true, task.getPriority(), competence.getMinimumGrade(), task.getOnStatusChangeListener()));
		// The new task goes straight to confirmation and skips the estimate stage.
		getTaskThreadManager().confirmTask(synchronizedTask);
		return synchronizedTask.getId();
	}

	public void translateDocument(final User user, final Long documentId, final Boolean synchro) throws Exception {
		throw new UnsupportedOperationException("translateDocument: " + getName());
	}

	/**
	 * The update waiting for the task (the task itself when it is completed, else its first
	 * updated offspring task not sent yet), or null.
	 */
	public Tmx getTranslationTaskUpdate(final TranslationTask task) throws Exception {
		TranslationTask updated = TranslationRequestFacade.getInstance().getUpdatedTranslationTask(task);
		if (updated == null) {
			return null;
		}
		// An ESTIMATED task reads its estimated_task file; a task in any other status reads its
		// executed_task file.
		return Util.getTmxForTask(updated.getId(), updated.getTaskStatus() == TaskStatus.ESTIMATED
				? Const.ESTIMATED_TASK_TMX_PREFIX : Const.EXECUTED_TASK_TMX_PREFIX);
	}

	public boolean schedule(final TranslationTask task, final Long prefferedCompetenceId) throws Exception {
		return Root.getInstance().getFacade().getTranslatorFactory().getTaskScheduler().schedule(task, prefferedCompetenceId);
	}

	/**
	 * Whether a task's document, parent or root id is set: the task DAO reads a missing one as 0.
	 */
	static boolean isSet(final Long id) {
		// Both null and NULL_LONG count as unset.
		return id != null && !id.equals(Const.NULL_LONG);
	}

	static TaskThreadManager getTaskThreadManager() {
		return Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
	}

	static Language selectLanguage(final Long languageId) {
		return TranslationMemoryFacade.getInstance().selectLanguage(languageId);
	}

	/**
	 * Completes the task on behalf of the globalizator (its target variants take the competence's
	 * quality) and hands it to the completion stage.
	 */
	static void complete(final TranslationTask task) throws Exception {
		// Completion in the memory is skipped for a task without a document or a competence, but
		// its status still becomes COMPLETED.
		if (isSet(task.getDocumentId()) && task.getTranslationCompetence() != null) {
			TranslationMemoryFacade.getInstance().completeTask(task, Const.GLOBALIZATOR_ID);
		}
		task.setTaskStatus(TaskStatus.COMPLETED);
		TranslationRequestFacade.getInstance().updateTranslationTask(task, Const.GLOBALIZATOR_ID);
		// The completion thread runs only after the COMPLETED status is stored.
		getTaskThreadManager().createCompletionTask(task);
	}
}
