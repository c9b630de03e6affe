package pl.draberix.hetman.ext.core;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.TranslationTaskDAO;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.hetman.tasks.types.CompletionTaskThread;
import pl.draberix.hetman.tasks.utils.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Completion of a completed task: its document is archived as executed_task_tmx_&lt;id&gt;.tmx (with
 * the header prop tmx-task-id), which is also the update for long-term clients, and the task is
 * marked updated. When all the tasks under its parent task are then finished, the parent is
 * completed as well and goes to the completion stage in turn, up to the root task.
 */
public class TaskCompletionThread extends CompletionTaskThread {

	public TaskCompletionThread(final TranslationTask translationTask) {
		super(translationTask);
	}

	@Override
	protected void execute() throws Exception {
		// The task is read again by id, so the update below starts from its stored state rather
		// than from the copy the thread was given.
		TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(getTranslationTask().getId());
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		Tmx tmx;
		// A task without a document archives an empty TMX, which still gets the task-id prop
		// below.
		if (TaskManager.isSet(task.getDocumentId())) {
			UnitFilter filter = new UnitFilter();
			filter.setDocumentId(task.getDocumentId());
			// Units of the task's document are exported with their original tu ids.
			TmxExport export = new TmxExport(filter, task.getCreatorId(), null, true, false, TuIdExportType.ORIGINAL, false, false);
			export.run();
			tmx = export.getExportedTmx();
		} else {
			tmx = tmxFactory.createTmx();
		}
		// The prop takes the header's source language as its language.
		tmx.getHeader().getNoteOrPropOrUde().add(tmxFactory.createProp(tmx.getHeader().getSrclang(), "tmx-task-id", task.getId().toString()));
		new TmxToFileWriter(tmx, Util.getTmxFileName(task.getId(), Const.EXECUTED_TASK_TMX_PREFIX)).saveTmx();
		// The task is marked updated only after its TMX is saved, so the flag never comes before
		// the file.
		task.setUpdated(true);
		TranslationTaskDAO.getInstance().updateTranslationTask(task);
		// A task without a parent, or a stopped thread, ends here: the task is archived but
		// completion does not move up a level.
		if (!TaskManager.isSet(task.getParentId()) || isStopped()) {
			return;
		}
		TranslationTask parent = TranslationRequestFacade.getInstance().selectTranslationTask(task.getParentId());
		// A parent already in a terminal status is neither completed nor queued again.
		if (parent.getTaskStatus().isTerminal()) {
			return;
		}
		TranslationContractFilter filter = new TranslationContractFilter();
		filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setParentTaskId(parent.getId());
		// Any child of the parent that is not yet terminal keeps the parent open, so only the last
		// child to finish completes it.
		for (TranslationTask sibling : TranslationRequestFacade.getInstance().selectTranslationTaskList(filter)) {
			if (!sibling.getTaskStatus().isTerminal()) {
				return;
			}
		}
		parent.setTaskStatus(TaskStatus.COMPLETED);
		TranslationRequestFacade.getInstance().updateTranslationTask(parent, Const.GLOBALIZATOR_ID);
		// The parent's own completion thread archives it and repeats this check one level up.
		TaskManager.getTaskThreadManager().createCompletionTask(parent);
	}
}
