/*
 * Handles form posts from the ordered translation task list page, and every path ends in one
 * redirect. A request first saves the editable fields of a task created on an earlier post. It
 * then applies any bulk status action to the checked tasks, inserts a new draft task if asked,
 * prepares the unit view for a chosen document, rebuilds or adjusts the contract filter held in
 * the session, and moves the paging offset. The session carries state between posts: the user, the
 * perspective, the filter and its preset, the paging offset and the id of the task still awaiting
 * its first save. Status codes collected along the way are appended to the redirect target as a
 * result query parameter.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.DateItem;
import pl.draberix.hetman.logic.filter.TranslationCompetenceFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilterPreset;
import pl.draberix.hetman.logic.filter.TranslationReceiptFilter;
import pl.draberix.hetman.logic.filter.TranslationTaskFilter;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.UnitFilterPreset;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Holds no instance fields; everything that must survive between posts is read from and written
 * back to the HttpSession.
 */
public class OrderedTranslationTaskListServlet extends HttpServlet {

	private static final long serialVersionUID = -7167306752229009722L;

	/**
	 * Loads the task by id, overlays whichever of document, competence and completion date were
	 * posted, and saves it through the request facade only if the facade reports no related task
	 * for the resulting document and competence. Returns an empty string after a save and a result
	 * code otherwise; doPost uses that value to decide whether the created-task marker stays in
	 * the session. When isCreation is true the task is also moved to ESTIMATED and, if it has no
	 * work units yet, sized by counting source-language characters.
	 */
	private String updateTranslationTask(Long taskId, String documentIdParam, String translationCompetenceIdParam, String completionTimeParam,User user, boolean isCreation) {
		
		// Empty means success; the caller tests it with trim().length() == 0.
		String result = "";
		
		Long documentId = null;
		Long translationCompetenceId = null;
		
		// Loaded before any parameter is applied, so every setter below changes this fetched
		// object, which is the one saved at the end.
		TranslationTask translationTask = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
		TranslationCompetence translationCompetence = null;
		
		// A missing parameter leaves the stored document untouched; documentId then stays null and
		// is passed on as null to the character count and the related-task check.
		if (documentIdParam != null) {
			documentId = Long.parseLong(documentIdParam);
			translationTask.setDocumentId(documentId);
		}
		
		// The competence is fetched in both branches so translationCompetence is a full object for
		// the source-language lookup and the related-task check below; it is replaced on the task
		// only in the first branch.
		if (translationCompetenceIdParam != null) {
			translationCompetenceId = Long.parseLong(translationCompetenceIdParam);
			if(translationTask.getTranslationCompetence().getId()!=translationCompetenceId){
				translationCompetence = TranslationRequestFacade.getInstance().selectTranslationCompetence(translationCompetenceId);
				translationTask.setTranslationCompetence(translationCompetence);
			}else{
				translationCompetence = TranslationRequestFacade.getInstance().selectTranslationCompetence(translationTask.getTranslationCompetence().getId());
			}	
		}
		
		// An empty string is treated like an absent parameter and leaves the stored completion
		// date unchanged.
		if (completionTimeParam != null && !completionTimeParam.equals("")) {
			// Expects day, month and year separated by dots; split takes a regex, so the dot is
			// escaped. Fewer than three parts or non-numeric parts throw.
			String[] completionTimeArray = completionTimeParam.split("\\.");
			GregorianCalendar completionTime = new GregorianCalendar();
			int day = Integer.parseInt(completionTimeArray[0]);
			// Calendar months are zero based: a posted month of 03 becomes index 2, which is
			// March.
			int month = Integer.parseInt(completionTimeArray[1])-1;
			int year = Integer.parseInt(completionTimeArray[2]);
			// Only year, month and day are set, so the hour, minute and second of the current
			// moment stay in the stored date.
			completionTime.set(year, month, day);
			translationTask.setRequiredCompletionTime(completionTime.getTime());
		}
		
		// Work units are counted only while none are stored, and the same count seeds the
		// estimated work units.
		if (isCreation) {
			if(translationTask.getWorkUnits() == null) {
				float characters;
				characters = pl.draberix.hetman.tasks.utils.Util.countCharacters(documentId, translationCompetence.getSrcLanguageId());
				translationTask.setWorkUnits(characters);
				translationTask.setEstimatedWorkUnits(characters);
			}
			// The ESTIMATED status is only set on this loaded object; if the save below is
			// refused, the change is not persisted.
			translationTask.setTaskStatus(TaskStatus.ESTIMATED);
		}
		// When the facade reports related tasks nothing is written, and the returned code makes
		// doPost keep the marker so the fields can be posted again.
		if (!TranslationRequestFacade.getInstance().existsRelatedTasks(translationTask, documentId, translationCompetence)){
			TranslationRequestFacade.getInstance().updateTranslationTask(translationTask, user.getId());
		}else{
			result = "W0120";
		}
		return result;
	}
	
	/**
	 * The branches below only set gotObject or append to result; the single redirect at the end
	 * sends the user on. Later checks overwrite earlier targets, so a perspective switch wins over
	 * the document view, and both win over the simple navigation buttons.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		Perspective perspective = (Perspective) session.getAttribute("perspective");
	
		// On the first post of a session the perspective defaults to the one-column document view
		// and is stored so later requests see the same value.
		if (perspective == null) {
			perspective = Perspective.UNIT_ONE_COLUMN_DOC;
			session.setAttribute("perspective", perspective);
		}
		
		// The default target is the same list page, so a post with no navigation parameter reloads
		// the list.
		String gotObject = "OrderedTaskList.jsp";
		// Codes are appended to this prefix; if it is still exactly "?result=" at the end, nothing
		// is added to the redirect.
		String result = "?result=";

		boolean previous = Util.hasParameter(request, "previous");
		boolean next = Util.hasParameter(request, "next");
		boolean begin = Util.hasParameter(request, "begin");
		boolean end = Util.hasParameter(request, "end");
		boolean confirmTask = Util.hasParameter(request, "confirmTask");
		boolean cancelTask = Util.hasParameter(request, "cancelTask");
		boolean executeTask = Util.hasParameter(request, "executeTask");
		boolean completeTask = Util.hasParameter(request, "completeTask");
		boolean rejectTask = Util.hasParameter(request, "rejectTask");
		boolean addTask = Util.hasParameter(request, "addTask");
		String taskFilterIndicator = Util.getParameter(request, "taskFilterIndicator");
		
		// Defaults the filter indicator to "A" and stores it in the session for the page rendered
		// after the redirect.
		if (taskFilterIndicator == null) {
			taskFilterIndicator = "A";
		}
		session.setAttribute("taskFilterIndicator", taskFilterIndicator);

		int offset;
		
		// Unboxed directly, so translationTaskOffset must already be in the session before the
		// first post reaches this servlet.
		offset = (Integer) session.getAttribute("translationTaskOffset");
		
		// Ids of every task rendered in the list; they are used below to find which per-task
		// button was pressed.
		String[] taskIdArray = Util.getParameterArray(request, "orderedTaskList");
		
		// The current contract filter and preset from the session; the search branch replaces the
		// filter, while the filterSet branches modify it in place.
		TranslationContractFilter filter = (TranslationContractFilter)session.getAttribute("translationContractFilter");
		
		TranslationContractFilterPreset filterPreset = (TranslationContractFilterPreset)session.getAttribute("translationContractFilterPreset");
		
		// saving data to created task
		Long createdTranslationTaskId = (Long)session.getAttribute("createdTranslationTaskId");  // get id of last created task from session
		// A task added on an earlier post keeps its id here until its fields are saved. Its form
		// fields carry the id as a suffix, for example documentId42 for task 42.
		if (createdTranslationTaskId != null) {					
			String createdTranslationTaskdocumentIdParam = Util.getParameter(request, "documentId" + createdTranslationTaskId);
			String createdTranslationTaskTranslationCompetenceIdParam = Util.getParameter(request, "translationCompetence" + createdTranslationTaskId);
			String createdTranslationTaskCompletionTimeParam = Util.getParameter(request, "requiredCompletionTime" + createdTranslationTaskId);
			// Runs before addTask below, so when both happen in one request the pending task is
			// saved first and the marker then points at the newly inserted task.
			String updateResult = updateTranslationTask(createdTranslationTaskId, createdTranslationTaskdocumentIdParam, createdTranslationTaskTranslationCompetenceIdParam, createdTranslationTaskCompletionTimeParam, user, true);
			// After a refused save the marker stays, so the next post retries with the fields
			// posted then.
			if (updateResult.trim().length() == 0)
				session.removeAttribute("createdTranslationTaskId");
			result += updateResult;
		}
		
		// Bulk actions apply only to rows whose checkbox, named selected plus the task id, was
		// posted.
		if (confirmTask || cancelTask || executeTask || completeTask || rejectTask) {
			String[] taskList = request.getParameterValues("orderedTaskList");
		
			TranslationContractFilter f = new TranslationContractFilter();
			
			if (taskList != null) {
				
				// Collects the selected ids into the task id list of a fresh filter so they can be
				// loaded in one query.
				for (int i=0;i<taskList.length;i++) {
				
					if(request.getParameterValues("selected" + taskList[i]) != null){
						f.getTranslationCompetenceFilter().getTranslationTaskFilter().addId(Long.parseLong(taskList[i]));
						System.out.println("task "+taskList[i]);
					}
				}
				Iterator<TranslationTask> it = null;
				// The query runs only when at least one row was selected; otherwise the iterator
				// stays null and no action runs.
				if(f.getTranslationCompetenceFilter().getTranslationTaskFilter().getIdList().size()>0){
					it = TranslationRequestFacade.getInstance().selectTranslationTaskList(f).iterator();
				}
				// All five action branches read the same iterator, so once one branch has walked
				// it, any following branch finds no tasks left.
				if(it!=null){
					if (confirmTask) {
						while(it.hasNext()){
							TranslationTask tempTask = (TranslationTask) it.next();
							// Tasks whose contract was ordered by someone other than the current
							// user are skipped without adding a result code.
							if (!tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
								continue;
							}
							// Only NORMALIZED or ESTIMATED tasks can be confirmed; any other
							// status appends a code and leaves the task as it is.
							if(tempTask.getTaskStatus().getId() == TaskStatus.NORMALIZED.getId() || tempTask.getTaskStatus().getId() == TaskStatus.ESTIMATED.getId()){
								tempTask.setTaskStatus(TaskStatus.CONFIRMED);
								TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
				    			// The task thread manager is notified only after the CONFIRMED
				    			// status has been saved.
				    			Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().confirmTask(tempTask);
							} else {
								result += "W0118";
							}
						}
					}
					if (cancelTask){
						while(it.hasNext()){
							TranslationTask tempTask = (TranslationTask) it.next();
							if (!tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
								continue;
							}
							// Cancellation applies whatever the current status is; the updated
							// flag is cleared before the save, and the thread manager's
							// cancelMonolingualTask is then called with the task id.
							tempTask.setTaskStatus(TaskStatus.CANCELLED);
							tempTask.setUpdated(false);
							TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
							Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().cancelMonolingualTask(tempTask.getId());
						}
					}
					if (executeTask){
						while(it.hasNext()) {
							TranslationTask tempTask = (TranslationTask) it.next();
							// Only ASSIGNED tasks move to EXECUTED; the save is recorded under the
							// contract's providing party, not the current user.
							if (tempTask.getTaskStatus().getId() == TaskStatus.ASSIGNED.getId()) {
								tempTask.setTaskStatus(TaskStatus.EXECUTED);
								TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
							} else {
								result += "W0118";
							}
						}
					}
					if (completeTask){
						while(it.hasNext()){
							TranslationTask tempTask = (TranslationTask) it.next();
							// Only EXECUTED tasks can be completed; the translation memory facade
							// is told about the completion before the new status is saved.
							if (tempTask.getTaskStatus().getId() == TaskStatus.EXECUTED.getId()) {
								tempTask.setTaskStatus(TaskStatus.COMPLETED);
								TranslationMemoryFacade.getInstance().completeTask(tempTask,user.getId());								
								TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
		            			// A failure while creating the follow-up completion task is caught
		            			// and turned into a result code, so the remaining selected tasks
		            			// are still processed.
		            			try {
		            				Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().createCompletionTask(tempTask);
		            			}catch(Exception e0) {
		            				result += "W0118";
		            			}
		            			// Called once for every completed task, each time with the current
		            			// user's id.
		            			Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().scheduleForEditor(user.getId());
							} else {
								result += "W0118";
							}
						}
					}
					if (rejectTask){
						while(it.hasNext()){
							TranslationTask tempTask = (TranslationTask) it.next();
							// Any task not already CANCELLED or COMPLETED can be rejected; tasks
							// in either of those statuses append a code instead.
							if (tempTask.getTaskStatus().getId() != TaskStatus.CANCELLED.getId() && tempTask.getTaskStatus().getId() != TaskStatus.COMPLETED.getId()) {
								tempTask.setTaskStatus(TaskStatus.REJECTED);
								TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getProvidingPartyId());
							} else {
								result += "W0118";
							}
						}
					}
				}
			}
		}
		
		// Simple navigation buttons; each overwrites gotObject, so if several are posted the last
		// one checked wins.
		if (Util.hasParameter(request, "editUser")) {
			gotObject = "TranslationContractList.jsp?offset="+"0";
		}

		if (Util.hasParameter(request, "logout")) {
			gotObject = "Logout.jsp";
		}

		if (Util.hasParameter(request, "about")) {
			gotObject = "About.jsp";
		}

		// Admins return to the admin panel at offset 0; every other role goes to the user panel.
		if (Util.hasParameter(request, "close")) {
			if (user.getRole() == Role.ADMIN) {
				gotObject = "AdminPanel.jsp" + "?offset="+"0";
			} else {
				gotObject = "UserPanel.jsp";
			}
		}

		// Same as close, except that a non-admin's perspective is also reset to the one-column
		// document view.
		if (Util.hasParameter(request, "logoClick")) {
			if (user.getRole() == Role.ADMIN) {
				gotObject = "AdminPanel.jsp" + "?offset="+"0";
			} else {
				gotObject = "UserPanel.jsp";
				perspective = Perspective.UNIT_ONE_COLUMN_DOC;
				session.setAttribute("perspective", perspective);
			}
		}

		// Creates a draft task in two steps: a root task from the thread manager, then the task
		// itself, inserted under it with CREATED status and mostly empty fields, which the next
		// post fills in through updateTranslationTask.
		if (addTask) {
			
			// Passed to createRootTask as its test flag.
			Boolean isTest = false;
			
			// 1st step: get root_id
			// 2nd step: insert task
			try {
				TranslationContractFilter filtr = new TranslationContractFilter();
				filtr.getOrderingPartyFilter().setUserId(user.getId());
				// Asks for at most one competence from contracts where the user is the ordering
				// party; the draft starts with that competence and the user can change it before
				// the first save.
				List<TranslationCompetence> firstTranslationCompetence = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filtr, null, Integer.valueOf(1));
				if (!firstTranslationCompetence.isEmpty()) {
					TranslationCompetence tc = firstTranslationCompetence.get(0);
					// The root task supplies the root and parent id, the synchro flag, the
					// priority and the status listener of the new task.
					TranslationTask tt = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().createRootTask(false,TaskType.TRANSLATE, user.getId(), isTest, null);
					TranslationTask taskToBeInserted = new TranslationTask(
							user.getId(), //orderingPartyId
							null, //orderingPartyUserId
							false, //is linguae
							tt.getId(), //rootId
							tt.getId(), //parentId
							null, //documentId
							tc, //translationCompetence
							null, //requiredCompletionTime
							TaskStatus.CREATED, //taskStatus
							TaskType.TRANSLATE, //taskType
							null, //history
							null, //workUnits
							null, //estimatedWorkUnits
							null, //messages
							false, //isCostEstimated
							null, //pricePerWorkUnit
							user.getId(), //lastOperationUserId
							tt.getFromSynchro(), //fromSynchro
							tt.getPriority(), //priority
							null, //extendedFileName
							tt.getOnStatusChangeListener()); //onStatusChangeListener
					
					// Remembers the inserted task's id so the next post saves the fields entered
					// for it.
					session.setAttribute("createdTranslationTaskId", TranslationRequestFacade.getInstance().insertTranslationTask(taskToBeInserted).getId());

				} else {
					// Without a competence for this user no task is created, and a code is
					// appended instead.
					result += "W0012";
				}
			} catch (RuntimeException e) {
				result += e.getMessage();
				e.printStackTrace();
			}				
		}
		
		// A viewDocument button suffixed with a task id opens that task's document in the
		// two-column unit view.
		for (String strTaskId : taskIdArray) {
			if (Util.hasParameter(request, "viewDocument" + strTaskId)) {
				Long taskId = Long.parseLong(strTaskId);
				TranslationTask task = TranslationRequestFacade.getInstance().selectTranslationTask(taskId);
				Document doc = TranslationMemoryFacade.getInstance().selectDocument(task.getDocumentId());
				UnitFilter unitF = null;
				
				// Document and dictionary views keep separate unit filters in the session; the
				// matching one is reused and extended, or a new one is created.
				if (DocumentType.DOCUMENT.equals(doc.getDocumentType()))
					unitF = (UnitFilter)session.getAttribute("unitFilterDocument");
				else
					unitF = (UnitFilter)session.getAttribute("unitFilterDictionary");
				
				if (unitF == null) {
					unitF = new UnitFilter();
				}
				// Restricts the unit filter to the task's document and adds both languages of its
				// competence.
				unitF.setDocumentId(task.getDocumentId());
				unitF.getVariantFilter().addLanguageId(task.getTranslationCompetence().getSrcLanguageId());
				unitF.getVariantFilter().addLanguageId(task.getTranslationCompetence().getTrgLanguageId());
				
				Long langId = task.getTranslationCompetence().getSrcLanguageId();
				Long langId2 = task.getTranslationCompetence().getTrgLanguageId();
				
				// The target language always goes to the right column.
				session.setAttribute("rightColumnLanguage", langId2);
				session.setAttribute("rightColumnLanguageSet", true);
				session.setAttribute("documentsCollapse", 0l);
				session.setAttribute("perspective", Perspective.UNIT_TWO_COLUMN_DOC);
				
				// When the source and target ids compare equal, the left column takes the parent
				// task's source language instead.
				if (langId == langId2) {
					langId = TranslationRequestFacade.getInstance().selectTranslationTask(task.getParentId()).getTranslationCompetence().getSrcLanguageId();
				}
				session.setAttribute("leftColumnLanguage", langId);
				session.setAttribute("filterIndicator", "C");
				
				// Resets the preset and offset of the matching view so its unit list starts at the
				// first entry, and picks the document or dictionary two-column perspective.
				if (DocumentType.DOCUMENT.equals(doc.getDocumentType())) {
					session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
					session.setAttribute("unitFilterDocument", unitF);
					session.setAttribute("unitOffsetDocument", 0);
					session.setAttribute("perspective", Perspective.UNIT_TWO_COLUMN_DOC);
				}
				else {
					session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
					session.setAttribute("unitFilterDictionary", unitF);
					session.setAttribute("unitOffsetDictionary", 0);
					session.setAttribute("perspective", Perspective.UNIT_TWO_COLUMN_DICT);
				}
				gotObject = "UserPanel.jsp";
			}
		}
		// Search replaces the local filter with a new one built from the posted fields; a preset
		// other than NULL stores only the preset and leaves the session filter as it was.
		if (Util.hasParameter(request, "search")) {
			String filterName = Util.getParameter(request, "translationContractFilterName");
			filter = new TranslationContractFilter();
			
			// A missing preset name is mapped to the string "null" before the lookup.
			if(filterName==null) {
				filterName = "null";
			}
			
			TranslationContractFilterPreset filterP = TranslationContractFilterPreset.getTranslationContractFilterPreset(filterName.toString());
			session.setAttribute("translationContractFilterPreset", filterP);
			
			int value = 0;
			// Only the NULL preset builds a custom filter from the individual fields.
			if(filterP == TranslationContractFilterPreset.NULL){
				String idList = Util.getParameter(request, "translationContractIdFilter");
				filter.setIdListString(idList);
				// Each id field is kept both as the raw text and as the list that
				// createListFromRangeCondition parses from it.
				filter.setIdList(Util.createListFromRangeCondition(idList));
				
				// The filter nests contract, competence, task, then receipt and status history;
				// each level is created when absent and attached to its parent afterwards.
				TranslationCompetenceFilter f = (filter.getTranslationCompetenceFilter() == null) ? (new TranslationCompetenceFilter()) : filter.getTranslationCompetenceFilter();
				idList = Util.getParameter(request, "translationCompetenceIdFilter");
				f.setIdListString(idList);
				f.setIdList(Util.createListFromRangeCondition(idList));
				if (f.getIdList().size() > 0){
					value++;
				}
				
				// translation task
				idList = Util.getParameter(request, "translationTaskIdFilter");
				TranslationTaskFilter translationTaskF = (f.getTranslationTaskFilter() == null) ? (new TranslationTaskFilter()): f.getTranslationTaskFilter();
				translationTaskF.setIdListString(idList);
				translationTaskF.setIdList(Util.createListFromRangeCondition(idList));
				if (translationTaskF.getIdList().size() > 0){
					value++;
				}

				// receipt
				idList = Util.getParameter(request, "translationReceiptIdFilter");
				TranslationReceiptFilter f2 = (translationTaskF.getTranslationReceiptFilter() == null) ? (new TranslationReceiptFilter()) : translationTaskF.getTranslationReceiptFilter();
				f2.setIdListString(idList);
		    f2.setIdList(Util.createListFromRangeCondition(idList));
			if (f2.getIdList().size() > 0){
				value++;					
			}
    		translationTaskF.setTranslationReceiptFilter(f2);
    		f.setTranslationTaskFilter(translationTaskF);
    		filter.setTranslationCompetenceFilter(f);
				
				// The status and status history fields each hold one status id, parsed as an
				// integer; an empty field yields an empty list.
				idList = Util.getParameter(request, "taskStatusFilter");
				idList =  (idList!=null)?idList:"";
				
				idList =  (idList!=null && !idList.equals(""))?idList:"";
				
				if (!idList.equals("")) {
					value++;
				}
				
				String idList2 = Util.getParameter(request, "taskStatusHistoryFilter");
				
				idList2 = (idList2!=null)?idList2:"";
				
				
				if (!idList2.equals("")) {
					value++;
				}
				
				String date1 = Util.getParameter(request, "date1");				
				String date2 = Util.getParameter(request, "date2");
				
				date1 = (date1!=null)?date1:"";				
				date2 = (date2!=null)?date2:"";
				
				if ((!date1.equals(""))||(!date2.equals(""))) {
					value++;
				}
				TranslationTaskFilter tempTranslationTaskFilter = (f.getTranslationTaskFilter() == null) ? (new TranslationTaskFilter()) : f.getTranslationTaskFilter();
				List<Integer> temp = new ArrayList<Integer>();
				if (!idList.equals("")) {
					temp.add(Integer.parseInt(idList));
				}
				tempTranslationTaskFilter.setTaskStatusIdList(temp);
				
				List<Integer> temp2 = new ArrayList<Integer>();
				if (!idList2.equals("")) {
					temp2.add(Integer.parseInt(idList2));
				}
				
				tempTranslationTaskFilter.getTranslationTaskStatusHistoryFilter().setTaskStatusIdList(temp2);
				
				// Dates use the day.month.year pattern; a date that fails to parse is printed and
				// skipped, so the search runs without that bound.
				SimpleDateFormat formatter = new SimpleDateFormat();
				formatter.applyPattern("dd.MM.yyyy");
				
				String date1Param = Util.getParameter(request, "date1");
				String date2Param = Util.getParameter(request, "date2");
				
				Date fromDate = null;
				Date toDate = null;
				
				if (date1Param != null && !date1Param.equals("")) {
					try {
						fromDate = formatter.parse(date1Param);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (date2Param != null && !date2Param.equals("")) {
					try {
						toDate = formatter.parse(date2Param);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				
				// The from date becomes a GREATER bound and the to date a LOWER bound on the
				// task's status history dates.
				if (fromDate != null) {
					DateItem dateItem = new DateItem(fromDate, null, Limitation.GREATER);
					filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addDateList(dateItem);
				}
				
				if (toDate != null) {
					DateItem dateItem = new DateItem(toDate, null, Limitation.LOWER);
					filter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationTaskStatusHistoryFilter().addDateList(dateItem);
				}
				
				// The session filter is replaced only here, inside the NULL-preset branch.
				session.setAttribute("translationContractFilter", filter);
			}				
		}
		
		// Sets the competence id list of the session filter in place. The preset looked up from
		// the name is overwritten with NULL, so this branch always stores NULL and always edits
		// the filter.
		if (Util.hasParameter(request, "filterSetTranslationCompetenceId")) {
			String filterName = Util.getParameter(request, "translationContractFilterName");
			
			if(filterName==null) {
				filterName = "null";
			}
			
			TranslationContractFilterPreset filterP = TranslationContractFilterPreset.getTranslationContractFilterPreset(filterName);
			filterP = TranslationContractFilterPreset.NULL;
			session.setAttribute("translationContractFilterPreset", filterP);
			
			if(filterP == TranslationContractFilterPreset.NULL){
				String idList = Util.getParameter(request, "filterSetTranslationCompetenceId");
				TranslationCompetenceFilter f = (filter.getTranslationCompetenceFilter() == null) ? (new TranslationCompetenceFilter()) : filter.getTranslationCompetenceFilter();
				f.setIdList(Util.createListFromRangeCondition(idList));
				f.setIdListString(idList);
				filter.setTranslationCompetenceFilter(f);
			}
		}
		
		// Same as the competence case, but for the receipt id list, creating the competence and
		// task filters on the way when they are missing.
		if (Util.hasParameter(request, "filterSetTranslationReceiptId")) {
			String filterName = Util.getParameter(request, "translationContractFilterName");
			
			TranslationContractFilterPreset filterP = TranslationContractFilterPreset.getTranslationContractFilterPreset(filterName);
			filterP = TranslationContractFilterPreset.NULL;
			session.setAttribute("translationContractFilterPreset", filterP);
			
			if(filterP == TranslationContractFilterPreset.NULL){
				String idList = Util.getParameter(request, "filterSetTranslationReceiptId");
				// get competenceFilter
				TranslationCompetenceFilter f = (filter.getTranslationCompetenceFilter() == null) ? (new TranslationCompetenceFilter()) : filter.getTranslationCompetenceFilter();
				// get task filter
				TranslationTaskFilter tempFilter = (f.getTranslationTaskFilter() == null) ? (new TranslationTaskFilter()) : f.getTranslationTaskFilter();
				// get receipt filter
				TranslationReceiptFilter rf  = (tempFilter.getTranslationReceiptFilter() == null) ? (new TranslationReceiptFilter()) : tempFilter.getTranslationReceiptFilter();
				rf.setIdList(Util.createListFromRangeCondition(idList));
				rf.setIdListString(idList);
				tempFilter.setTranslationReceiptFilter(rf);
				f.setTranslationTaskFilter(tempFilter);
				filter.setTranslationCompetenceFilter(f);	
			}
		} 
		
		// Single-task cancel from a per-row button; only the ordering party of the task's contract
		// can cancel, and for anyone else nothing happens. Unlike the bulk cancel, the thread
		// manager is not called.
		if (Util.hasParameter(request, "cancelTranslationTask")) {
						
			String cancelSelectableTaskIdString = Util.getParameter(request, "cancelTranslationTask");
			
			TranslationTask tempTask = TranslationRequestFacade.getInstance().selectTranslationTask(Long.parseLong(cancelSelectableTaskIdString));
			if (tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
				tempTask.setTaskStatus(TaskStatus.CANCELLED);
				tempTask.setUpdated(false);
				TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
			}
			
		}
		// Single-task confirm; unlike the bulk confirm, the current status is not checked and the
		// thread manager is not notified.
		if (Util.hasParameter(request, "confirmTranslationTask")) {
						
			String selectableTaskIdString = Util.getParameter(request, "confirmTranslationTask");
			
			TranslationTask tempTask = TranslationRequestFacade.getInstance().selectTranslationTask(Long.parseLong(selectableTaskIdString));
			if (tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
				tempTask.setTaskStatus(TaskStatus.CONFIRMED);
				TranslationRequestFacade.getInstance().updateTranslationTask(tempTask,tempTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
			}
			
		}
		

		// Reads a perspective number bounded by the count of perspectives; getPerspective receives
		// it plus one, so a posted 0 selects the perspective numbered 1.
		Integer temp = Util.getParameterNumber(request, "updatePerspective", Perspective.values().length);

		if (temp != null) {
			perspective = Perspective.getPerspective(temp+1);
			session.setAttribute("perspective", perspective);
			// The four unit views and the documents view all render on the user panel; a
			// perspective not listed here keeps the earlier target.
			if (perspective == Perspective.UNIT_ONE_COLUMN_DOC || perspective == Perspective.UNIT_TWO_COLUMN_DOC || perspective == Perspective.UNIT_ONE_COLUMN_DICT || perspective == Perspective.UNIT_TWO_COLUMN_DICT || perspective.equals(Perspective.DOCUMENTS_VIEW)) {
				gotObject = "UserPanel.jsp";
			}
			if (perspective == Perspective.SETTINGS) {
				gotObject = "Settings.jsp";
			}
			if (perspective == Perspective.TRANSLATION_CONTRACT_LIST) {
				gotObject = "TranslationContractList.jsp?offset="+"0";
			}
			if (perspective == Perspective.ORDERED_TASKS_LIST) {
				gotObject = "OrderedTaskList.jsp";
			}
			if (perspective == Perspective.LANGUAGE_SETTINGS) {
				gotObject = "LanguageSettings.jsp";
			}
		}

		// Paging moves by 50 rows; for example, offset 100 with next becomes 150, and begin sets
		// 0.
		if (previous) {
			offset = offset - 50;
		}
		if (next) {
			offset = offset + 50;
		}
		if (begin) {
			offset = 0;
		}
		if (end) {
			// End stores Integer.MAX_VALUE rather than a computed last page.
			offset = Integer.MAX_VALUE;	
		}
		
		// Written back on every post, whether or not it changed.
		session.setAttribute("translationTaskOffset", offset);
		
		// Appended only when a code or message was collected, giving for example
		// OrderedTaskList.jsp?result= followed by the collected codes joined without a separator.
		if (!"?result=".equals(result)) {
			gotObject += result;
		}
		
		response.sendRedirect(gotObject);
	}
	
}
