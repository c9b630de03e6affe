/*
 * Handles each POST from the main user panel and ends every completed request with a redirect. It
 * first loads a unit filter, a filter preset and a page offset from the session, under document
 * keys or dictionary keys chosen by the perspective the request started in. It then rebuilds the
 * filter from the form and settles the column languages. Next it may leave early for task
 * creation, perspective changes, menu buttons, plugin actions or the task list. Otherwise it
 * selects, confirms, cancels, executes, completes or rejects translation tasks, writes the filter
 * and offset back under the same keys, and returns to NewUserPanel.jsp.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.TranslationTaskNotFoundException;
import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationCompetenceFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilterPreset;
import pl.draberix.hetman.logic.filter.TranslationTaskFilter;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.UnitFilterPreset;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Keeps no per-request fields, so all state between requests lives in the HTTP session attributes
 * read and written by doPost.
 */
public class FrameServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1182279371744032537L;

	/**
	 * Whether the task's contract is provided by the user, who alone executes, completes or rejects it.
	 */
	private boolean isProvidedBy(User user, Long taskId) {
		// Loads the task and walks from its competence to its contract, comparing the contract's
		// providing party id with the user's id through equals.
		return TranslationRequestFacade.getInstance().selectTranslationTask(taskId).getTranslationCompetence()
				.getTranslationContract().getProvidingPartyId().equals(user.getId());
	}

	/**
	 * Expects the session to already hold user, perspective and both unit offsets. A missing
	 * perspective fails at its equals call, and a missing offset fails when the Integer is
	 * unboxed.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UnitFilter unitFilter;
		UnitFilterPreset unitFilterPreset;
		int unitOffset;
		
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		Perspective initialPerspective = (Perspective) session.getAttribute("perspective");
		boolean isDocument = false;
		// The document/dictionary choice is fixed here from the starting perspective. Later
		// perspective switches in this request do not move the filter or offset to the other set
		// of keys.
		if (initialPerspective.equals(Perspective.UNIT_ONE_COLUMN_DOC) || initialPerspective.equals(Perspective.UNIT_TWO_COLUMN_DOC)) {
			isDocument = true;
		}
		if (isDocument) {
			unitFilter = (UnitFilter) session.getAttribute("unitFilterDocument");
			unitFilterPreset = (UnitFilterPreset) session.getAttribute("unitFilterPresetDocument");
			unitOffset = (Integer) session.getAttribute("unitOffsetDocument");
		} else {
			unitFilter = (UnitFilter) session.getAttribute("unitFilterDictionary");
			unitFilterPreset = (UnitFilterPreset) session.getAttribute("unitFilterPresetDictionary");
			unitOffset = (Integer) session.getAttribute("unitOffsetDictionary");
		}
		// Applying or resetting a filter starts from an empty UnitFilter at offset 0, so criteria
		// left blank in the form are dropped rather than kept from the stored filter.
		if (Util.hasParameter(request, "filterApplied") || Util.hasParameter(request, "filterReset")) {
			unitOffset = 0;
			unitFilter = new UnitFilter();
		}
		// A reset also stores the empty filter and the DISABLED preset at once, so they are in the
		// session even if a later branch redirects before the final write-back.
		if (Util.hasParameter(request, "filterReset")) {
			unitFilterPreset = UnitFilterPreset.DISABLED;
			if (isDocument) {
				session.setAttribute("unitFilterDocument", unitFilter);
				session.setAttribute("unitFilterPresetDocument", unitFilterPreset);			
			} else {
				session.setAttribute("unitFilterDictionary", unitFilter);
				session.setAttribute("unitFilterPresetDictionary", unitFilterPreset);							
			}
		}
		
		String[] creatingUserIds = Util.getParameterArray(request, "creatingUserId");

		// The parsed index is later used to pick an entry of creatingUserIds when the user view
		// button is pressed.
		Integer viewUserIndex = Util.getParameterNumber(request, "viewUser", creatingUserIds.length);
		Integer updatePerspectiveIndex = Util.getParameterNumber(request, "updatePerspective", Perspective.values().length);
		String createTaskForDocumentId = Util.getParameter(request, "createTaskForDocument");
		boolean hasPrevious = Util.hasParameter(request, "previous");
		boolean hasNext = Util.hasParameter(request, "next");
		boolean hasBegin = Util.hasParameter(request, "begin");
		boolean hasEnd = Util.hasParameter(request, "end");
		boolean hasEditUser = Util.hasParameter(request, "editUser");
		boolean hasLogout = Util.hasParameter(request, "logout");
		boolean hasImport = Util.hasParameter(request, "import");
		boolean hasExport = Util.hasParameter(request, "export");
		boolean hasTranslate = Util.hasParameter(request, "translate");
		boolean hasDeselectTask = Util.hasParameter(request, "deselectTask");
		String todoListSelectTaskId = Util.getParameter(request, "todoListSelectTaskId");
		String orderedListSelectTaskId = Util.getParameter(request, "orderedListSelectTaskId");
		
		String setFilterOnUnitId = Util.getParameter(request, "setFilterOnUnit");
		String nextAndSelectColumn = Util.getParameter(request, "nextAndSelect");
		

		
		// Stays true only while no document, unit, segment, quality level or language criterion is
		// given. Date bounds and the creating-user filter do not clear it. It later decides
		// between the DISABLED and NULL presets.
		boolean filterNull = true;

		// document filter
		String documentIdFilter = Util.getParameter(request, "documentIdFilter");
		if (documentIdFilter != null && !documentIdFilter.equals("")) {
			filterNull = false;
		}
		// Called even when the parameter is null or empty, so an earlier document pattern is
		// overwritten on each request.
		unitFilter.setDocumentRegEx(documentIdFilter);
		
		// creation date filter
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date1 = Util.getParameter(request, "date1");
		String date2 = Util.getParameter(request, "date2");
		Date startDate = null;
		Date stopDate = null;
		if (date1 != null && !date1.equals("")) {
			try {
				unitFilter.setStartCreationDate(dateFormat.parse(date1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (date2 != null && !date2.equals("")) {
			try {
				unitFilter.setStopCreationDate(dateFormat.parse(date2));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// unit filter
		String unitRegExParam = Util.getParameter(request, "unitIdFilter");
		// Creating a task needs a competence from a contract the current user orders; the first
		// entry of the returned list is used. With none, the redirect carries result=W0012 and no
		// task is inserted. Either way the request ends here, before any filter or offset is
		// written.
		if (createTaskForDocumentId != null) {
			String redirectQuery = "";
			Long documentId = Long.parseLong(createTaskForDocumentId);
			TranslationContractFilter translationContractFilter = new TranslationContractFilter();
			translationContractFilter.getOrderingPartyFilter().setUserId(user.getId());
			List<TranslationCompetence> translationCompetenceList = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(translationContractFilter, null, Integer.valueOf(1));
			if (!translationCompetenceList.isEmpty()) {
				TranslationCompetence translationCompetence = translationCompetenceList.get(0);
				Boolean download = false;
				int parentId = 0;
				// The root task is created first so that its id can be passed as both
				// parent-related ids of the new task.
				TranslationTask parentTask = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().createRootTask(false, TaskType.TRANSLATE, user.getId(),
						download, null);
				TranslationTask translationTask = new TranslationTask(user.getId(), documentId, false, parentTask.getId(),
						parentTask.getId(), null, translationCompetence, null, TaskStatus.CREATED, TaskType.TRANSLATE, null,
						null, null, null, false, null, user.getId(), download, parentId, null, null);
				// The new task's id is kept in the session under createdTranslationTaskId for the
				// ordered task list page.
				session.setAttribute("createdTranslationTaskId", TranslationRequestFacade.getInstance().insertTranslationTask(translationTask).getId());
			} else {
				redirectQuery += "?result=W0012";
			}
			Perspective perspective = Perspective.ORDERED_TASKS_LIST;
			session.setAttribute("perspective", perspective);
			// Integer.MAX_VALUE is the same value the end button uses for the unit offset.
			session.setAttribute("translationTaskOffset", Integer.MAX_VALUE);
			response.sendRedirect("OrderedTaskList.jsp" + redirectQuery);
			return;
		} else if (setFilterOnUnitId != null) {
			Long unitId = Long.parseLong(setFilterOnUnitId);
			filterNull = false;
			unitFilter.setUnitId(unitId);
			Perspective perspective = Perspective.UNIT_TWO_COLUMN_DICT;
			session.setAttribute("perspective", perspective);
			unitFilter.setDocumentRegEx(null);
		}
		else if (unitRegExParam != null && !unitRegExParam.equals("")) {
			unitFilter.setUnitRegEx(unitRegExParam);
			filterNull = false;
		} else {
			// With neither a unit id request nor a unit pattern, any unit id left in the filter
			// from an earlier request is cleared.
			unitFilter.setUnitId(null);
		}
		
		
		VariantFilter variantFilter = unitFilter.getVariantFilter();
		
		String segmentParam = Util.getParameter(request, "segmentFilter");
		String segment = null;
		
		if (segmentParam != null && !"".equals(segmentParam)) {
			filterNull = false;
			// The text is wrapped in asterisks on both sides, e.g. cat becomes *cat*.
			segment = "*" + segmentParam + "*";
		}
		
		variantFilter.setSegment(segment);
		

		variantFilter.setCreatingUser(Util.getParameter(request, "creatingUserIdFilter"));

		String qualityLevelIdParam = Util.getParameter(request, "qualityLevelIdFilter");
		Long qualityLevelId = null;
		// The literal string "null" is the form's way of saying no quality level. Any other value
		// must parse as a long, or a NumberFormatException ends the request.
		if (qualityLevelIdParam != null && !"null".equals(qualityLevelIdParam)) {
			qualityLevelId = Long.parseLong(qualityLevelIdParam);
		}
		if (qualityLevelId != null) {
			filterNull = false;
		}
		variantFilter.setQualityLevelId(qualityLevelId);

		// Applies only to one-column views. An absent parameter or any "null" entry means no
		// language restriction. For example, ["2","5"] yields languages 2 and 5 and marks the
		// filter as set, while ["null","5"] leaves the list empty. The list is cleared in both
		// cases.
		if (initialPerspective == Perspective.UNIT_ONE_COLUMN_DOC ||
				initialPerspective == Perspective.UNIT_ONE_COLUMN_DICT) {
			String[] languageIdParams = request.getParameterValues("languageIdFilterList");
			boolean containsNull = false;
			if (languageIdParams != null) {
				for (String languageIdText : languageIdParams) {
					if ("null".equals(languageIdText)) {
						containsNull = true;
						break;
					}
				}
			} else {
				containsNull = true;
			}
			variantFilter.clearLanguageIdList();
			if (!containsNull) {
				filterNull = false;
				
				for (String languageIdText : languageIdParams) {
					variantFilter.addLanguageId(
						Long.parseLong(languageIdText));
				}
			}
		} else if (initialPerspective == Perspective.UNIT_ONE_COLUMN_DOC ||
				initialPerspective == Perspective.UNIT_ONE_COLUMN_DICT) {
			String leftColumnLanguageParam = Util.getParameter(request, "leftColumnLanguage");
			Long leftColumnLanguage = null;
			if (leftColumnLanguageParam != null) {
				session.setAttribute("leftColumnLanguage", Long.parseLong(leftColumnLanguageParam));
			}
			
			String rightColumnLanguageParam = Util.getParameter(request, "rightColumnLanguage");
			Long rightColumnLanguage = null;
			if (rightColumnLanguageParam != null) {
				session.setAttribute("rightColumnLanguage", Long.parseLong(rightColumnLanguageParam));
			}
		}
		
		// DISABLED marks that no criteria were given, and NULL that at least one was. The task
		// branches below may overwrite this.
		if (filterNull) {
			if (isDocument) {
				session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.DISABLED);
			} else {
				session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.DISABLED);
			}
		} else {
			if (isDocument) {
				session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
			} else {
				session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
			}
		}
		
		// perspective
		if (updatePerspectiveIndex != null) {
			// The form's index is shifted up by one before the perspective lookup.
			Perspective perspective = Perspective.getPerspective(updatePerspectiveIndex + 1);
			session.setAttribute("perspective", perspective);
			// These three perspectives redirect at once, so offset and filter changes from this
			// request are not stored, apart from session writes already made above.
			if (perspective == Perspective.SETTINGS) {
				response.sendRedirect("Settings.jsp");
				return;
			} else if (perspective == Perspective.TRANSLATION_CONTRACT_LIST) {
				response.sendRedirect("TranslationContractList.jsp?offset=0");
				return;
			} else if (perspective == Perspective.ORDERED_TASKS_LIST) {
				response.sendRedirect("OrderedTaskList.jsp");
				return;
			} else if (Util.hasParameter(request, "perspectiveSelectedByTabs")) {
				if (perspective.equals(Perspective.UNIT_ONE_COLUMN_DICT) ||
					perspective.equals(Perspective.UNIT_TWO_COLUMN_DICT)) {
					session.setAttribute("plusMinus", (long) 1);
				} else if (perspective.equals(Perspective.UNIT_ONE_COLUMN_DOC) ||
					perspective.equals(Perspective.UNIT_TWO_COLUMN_DOC)) {
					session.setAttribute("plusMinus", (long) 0);
				}
			}
		}
		// Reads the perspective from the session, so a perspective chosen earlier in this same
		// request is already taken into account.
		if (
				(Perspective) session.getAttribute("perspective") == Perspective.UNIT_ONE_COLUMN_DOC ||
				(Perspective) session.getAttribute("perspective") == Perspective.UNIT_ONE_COLUMN_DICT ||
				(Perspective) session.getAttribute("perspective") == Perspective.UNIT_TWO_COLUMN_DOC ||
				(Perspective) session.getAttribute("perspective") == Perspective.UNIT_TWO_COLUMN_DICT) {
			Long rightLanguage, leftLanguage;

			// A language sent with the request wins over the one stored in the session.
			String rightColumnLanguageParam = Util.getParameter(request, "rightColumnLanguage");
			if (rightColumnLanguageParam == null) {
				rightLanguage = (Long) session.getAttribute("rightColumnLanguage");
			} else {
				rightLanguage = Long.parseLong(rightColumnLanguageParam);
			}
			String leftColumnLanguageParam = Util.getParameter(request, "leftColumnLanguage");
			if (leftColumnLanguageParam == null) {
				leftLanguage = (Long) session.getAttribute("leftColumnLanguage");
			} else {
				leftLanguage = Long.parseLong(leftColumnLanguageParam);
			}
			// The two columns must differ. For example, left 5 and right 5 become left 5 and right
			// 3, while left 3 and right 3 become left 3 and right 4.
			if (Objects.equals(leftLanguage, rightLanguage)) {
				if (rightLanguage != 3) {
					rightLanguage = 3L;
				} else {
					leftLanguage = 3L;
					rightLanguage = 4L;
				}
			}
			// The swap runs after the clash is resolved, so left 2 and right 7 become left 7 and
			// right 2.
			if (Util.hasParameter(request, "swapLanguages")) {
				Long temp = leftLanguage;
				leftLanguage = rightLanguage;
				rightLanguage = temp;
			}
			session.setAttribute("leftColumnLanguage", leftLanguage);
			session.setAttribute("rightColumnLanguage", rightLanguage);
		}
		
		// user menu
		if (hasImport) {
			response.sendRedirect("Import.jsp");
			return;
		} else if (hasExport) {
			response.sendRedirect("Export.jsp");
			return;
		} else if (hasTranslate) {
			response.sendRedirect("Translator.jsp");
			return;
		} else if (viewUserIndex != null) {
			long viewUserId = Long.parseLong(creatingUserIds[viewUserIndex]);
			response.sendRedirect("UserView.jsp?id=" + viewUserId + "&updatable=false");
			return;
		} else if (hasEditUser) {
			response.sendRedirect("TranslationContractList.jsp?offset=0");
			return;
		} else if (hasLogout) {
			response.sendRedirect("Logout.jsp");
			return;
		} else if (Util.hasParameter(request, "about")) {
			response.sendRedirect("About.jsp");
			return;
		}
		
		// unit list offset
		if (hasPrevious) {
			unitOffset -= 10;
		}
		if (hasNext) {
			unitOffset += 10;
		}
		// Advances a page like next and records which column the next page should select.
		if (nextAndSelectColumn != null) {
			unitOffset += 10;
			session.setAttribute("columnToSelect", nextAndSelectColumn);
		}
		if (hasBegin) {
			unitOffset = 0;
		}
		if (hasEnd) {
			unitOffset = Integer.MAX_VALUE;
		}
		
		HttpEnvironment environment = new HttpEnvironment(request);
		// The plugin feature layer picks an action from the request. If it returns a URL the
		// request ends there; otherwise processing goes on with the rest of this method.
		Action action = FeatureFacade.getInstance().getAction(environment);
		
		if (action != null) {
			String redirectUrl = FeatureFacade.getInstance().executeAction(action, environment);
			if (redirectUrl != null) {
				response.sendRedirect(redirectUrl);
				return;
			}
		}
		
		// Clears the task selection and stores an empty filter, the DISABLED preset and offset 0
		// right away, then returns to the two-column document view.
		if (hasDeselectTask) {
			unitFilter = new UnitFilter();
			unitFilterPreset = UnitFilterPreset.DISABLED;
			session.removeAttribute("selectedTaskId");
			if (isDocument) {
				session.setAttribute("unitFilterDocument", unitFilter);
				session.setAttribute("unitFilterPresetDocument", unitFilterPreset);
				session.setAttribute("unitOffsetDocument", 0);
			} else {
				session.setAttribute("unitFilterDictionary", unitFilter);
				session.setAttribute("unitFilterPresetDictionary", unitFilterPreset);
				session.setAttribute("unitOffsetDictionary", 0);
			}
			Perspective perspective = Perspective.UNIT_TWO_COLUMN_DOC;
			session.setAttribute("perspective", perspective);
		}
		
		// A task from the to-do list is opened only when the current user is its providing party.
		// In this servlet, that selection is the only place that gives selectedTaskId a value, and
		// execute, complete and reject act on it.
		if (todoListSelectTaskId != null && isProvidedBy(user, Long.parseLong(todoListSelectTaskId))) {
			Long todoTaskId = Long.parseLong(todoListSelectTaskId);
			TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(todoTaskId);	
			Long srcLanguageId = task.getTranslationCompetence().getSrcLanguageId();
			Long trgLanguageId = task.getTranslationCompetence().getTrgLanguageId();
			session.setAttribute("rightColumnLanguage", trgLanguageId);
			// When source and target languages match, the left column shows the parent task's
			// source language instead, so the two columns differ.
			if (Objects.equals(srcLanguageId, trgLanguageId)) {
				srcLanguageId = TranslationRequestFacade.getInstance().selectTranslationTask(task.getParentId()).
						getTranslationCompetence().getSrcLanguageId();
			}
			session.setAttribute("leftColumnLanguage", srcLanguageId);
			// The new filter limits units to the task's document and its two languages, and
			// replaces whatever the form built above.
			unitFilter = new UnitFilter();
			unitFilter.setVariantFilter(new VariantFilter());
			unitFilter.setDocumentId(task.getDocumentId());
			unitFilter.getVariantFilter().addLanguageId(srcLanguageId);
			unitFilter.getVariantFilter().addLanguageId(trgLanguageId);
			if (isDocument) {
				session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDocument", unitFilter);
				session.setAttribute("unitOffsetDocument", 0);
			} else {
				session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDictionary", unitFilter);
				session.setAttribute("unitOffsetDictionary", 0);
			}
			Perspective perspective = Perspective.UNIT_TWO_COLUMN_DOC;
			session.setAttribute("perspective", perspective);
			session.setAttribute("selectedTaskId", todoTaskId);
			// Resets the local offset too, so the final write-back stores 0.
			unitOffset = 0;
		}
		
		// Opens a task from the ordered list with the same document and language filter. Its id is
		// kept as orderedTaskId for the confirm and cancel buttons.
		if (orderedListSelectTaskId != null) {
			Long orderedTaskId = Long.parseLong(orderedListSelectTaskId);
			TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(orderedTaskId);	
			unitFilter = new UnitFilter();
			unitFilter.setVariantFilter(new VariantFilter());
			unitFilter.setDocumentId(task.getDocumentId());
			unitFilter.getVariantFilter().addLanguageId(task.getTranslationCompetence().getSrcLanguageId());
			unitFilter.getVariantFilter().addLanguageId(task.getTranslationCompetence().getTrgLanguageId());
			if (isDocument) {
				session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDocument", unitFilter);
				session.setAttribute("unitOffsetDocument", 0);
			} else {
				session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDictionary", unitFilter);
				session.setAttribute("unitOffsetDictionary", 0);
			}
			Perspective perspective = Perspective.UNIT_TWO_COLUMN_DOC;
			session.setAttribute("perspective", perspective);
			Long leftLanguage = task.getTranslationCompetence().getSrcLanguageId();
			session.setAttribute("leftColumnLanguage", leftLanguage);
			Long rightLanguage = task.getTranslationCompetence().getTrgLanguageId();
			// A same-language task shows no right column: the right language is stored as null.
			if (Objects.equals(leftLanguage, rightLanguage)) {
				rightLanguage = null;
			}
			session.setAttribute("rightColumnLanguage", rightLanguage);
			session.setAttribute("orderedTaskId", orderedTaskId);
			unitOffset = 0;

		}
		
		if (Util.hasParameter(request, "confirmTranslationTask")) {
			Long orderedTaskId = (Long) session.getAttribute("orderedTaskId");
			try {
				TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(orderedTaskId);
				// Only the ordering party may confirm. The stored status is updated before the
				// task thread manager is told of the confirmation.
				if (task.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
					task.setTaskStatus(TaskStatus.CONFIRMED);	
					TranslationRequestFacade.getInstance().updateTranslationTask(task,
							task.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
					Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().confirmTask(task);
				}
			} catch (TranslationTaskNotFoundException e) {
				e.printStackTrace();
			}
			unitOffset = 0;
		}
		
		if (Util.hasParameter(request, "cancelTranslationTask")) {
			Long orderedTaskId = (Long) session.getAttribute("orderedTaskId");
			try {
				TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(orderedTaskId);
				// Cancelling is likewise limited to the ordering party.
				if (task.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
					Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().cancelMonolingualTask(task.getId());
				}
			} catch (TranslationTaskNotFoundException e) {
				e.printStackTrace();
			}
			unitOffset = 0;
		}
		
		if (Util.hasParameter(request, "executeTranslationTask")) {
			Long selectedTaskId = (Long) session.getAttribute("selectedTaskId");	
			try {
				TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(selectedTaskId);
				// Marks the selected task EXECUTED and saves it, passing the contract's providing
				// party id to the update.
				task.setTaskStatus(TaskStatus.EXECUTED);	
				TranslationRequestFacade.getInstance().updateTranslationTask(task,
						task.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
			} catch (TranslationTaskNotFoundException e) {
				e.printStackTrace();
			}
			unitOffset = 0;
		}
		
		if (Util.hasParameter(request, "completeTranslationTask")) {
			Long selectedTaskId = (Long) session.getAttribute("selectedTaskId");
			// This lookup is not inside a try block, so a missing task here propagates out of
			// doPost, unlike the other task buttons.
			TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(selectedTaskId);
			// Statuses are compared by id, and cancelled or rejected tasks are left unchanged,
			// while the offset is still reset.
			if (task.getTaskStatus().getId() != TaskStatus.CANCELLED.getId()
			&& task.getTaskStatus().getId() != TaskStatus.REJECTED.getId()) {
				// The translation memory completion runs first. The status is then saved as
				// COMPLETED before a completion task is created, so a failure while creating that
				// task is only printed and the status stays saved. Scheduling for the editor
				// follows afterwards.
				TranslationMemoryFacade.getInstance().completeTask(task, user.getId());
				session.setAttribute("selectedTaskId", null);
				task.setTaskStatus(TaskStatus.COMPLETED);
				TranslationRequestFacade.getInstance().updateTranslationTask(task, 
						task.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
				try {
					Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().createCompletionTask(task);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().scheduleForEditor(user.getId());
			}
			unitOffset = 0;
		}
		
		if (Util.hasParameter(request, "rejectTranslationTask")) {
			Long selectedTaskId = (Long) session.getAttribute("selectedTaskId");	
			try {
				TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(selectedTaskId);
				// Rejection saves the status and clears the selection. Completing the task
				// afterwards is blocked by the status check above.
				task.setTaskStatus(TaskStatus.REJECTED);	
				TranslationRequestFacade.getInstance().updateTranslationTask(task,
						task.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
				session.setAttribute("selectedTaskId", null);
			} catch (TranslationTaskNotFoundException e) {
				e.printStackTrace();
			}
			unitOffset = 0;
		}
		
		if (Util.hasParameter(request, "showTaskList")) {
			// Builds a contract filter that nests a competence filter and then a task filter
			// holding the single task id, both as an id and as its string, then shows the contract
			// list.
			Long showTaskList = Long.parseLong(Util.getParameter(request, "showTaskList"));
			session.setAttribute("translationContractFilterPreset", TranslationContractFilterPreset.NULL);
			TranslationTaskFilter translationTaskFilter = new TranslationTaskFilter();
			translationTaskFilter.addId(showTaskList);
			translationTaskFilter.setIdListString(showTaskList.toString());
			TranslationContractFilter translationContractFilter = new TranslationContractFilter();
			TranslationCompetenceFilter translationCompetenceFilter = new TranslationCompetenceFilter();
			translationCompetenceFilter.setTranslationTaskFilter(translationTaskFilter);
			translationContractFilter.setTranslationCompetenceFilter(translationCompetenceFilter);
			session.setAttribute("translationContractFilter", translationContractFilter);
			session.setAttribute("perspective",Perspective.TRANSLATION_CONTRACT_LIST);
			response.sendRedirect("TranslationContractList.jsp");
			return;
		}
		
		// An empty filter is not written back, so the filter already stored under these keys stays
		// in place.
		if (!unitFilter.isNull()) {
			if (isDocument) {
				session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDocument", unitFilter);
			} else {
				session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
				session.setAttribute("unitFilterDictionary", unitFilter);
			}
		}
		
		// The offset is stored under the keys of the starting perspective, even when this request
		// changed the perspective.
		if (isDocument) {
			session.setAttribute("unitOffsetDocument", unitOffset);
		} else {
			session.setAttribute("unitOffsetDictionary", unitOffset);	
		}

		
		// Default landing page for requests that no earlier branch redirected.
		response.sendRedirect("NewUserPanel.jsp");
	}
}
