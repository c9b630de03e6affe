/*
 * Bundles the criteria for selecting translation tasks: id lists for tasks, roots, documents and
 * statuses, a parent task id, several flags, a sent date, a task type, and nested filters for
 * receipts, competence selection and status history. The nested filters are built eagerly, so
 * callers can set their fields directly through the getters. The list getters return read-only
 * views, so new entries go through the add methods, which change the stored lists in place. A
 * setter instead keeps the caller's own list.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.TaskType;

public class TranslationTaskFilter {
	private List<Long> idList = new ArrayList<Long>();
	private List<Integer> taskStatusIdList = new ArrayList<Integer>();
	private Long parentTaskId;
	private List<Long> rootIdList;
	private String idListString;
	private List<Long> documentIdList;
	private TranslationReceiptFilter translationReceiptFilter = new TranslationReceiptFilter();
	private TranslationCompetenceSelectorFilter translationCompetenceSelectorFilter = new TranslationCompetenceSelectorFilter();
	private TranslationTaskStatusHistoryFilter translationTaskStatusHistoryFilter = new TranslationTaskStatusHistoryFilter();
	/**
	 * Uses Boolean rather than boolean so the filter can hold null besides true and false; synchro
	 * and isFromSynchro work the same way.
	 */
	private Boolean updated;
	private ItemNull rootTaskNull;
	private ItemNull translationCompetenceNull;
	private Boolean synchro;
	private ItemNull sentNull;
	private DateItem sentDate;
	private TaskType taskType;
	private Boolean isFromSynchro;
	
	/**
	 * Leaves every list and nested filter non-null, starts the id text as an empty string, and
	 * sets the three ItemNull fields to NEUTRAL. updated and isFromSynchro are set to null
	 * explicitly, so they stay apart from an explicit true or false. parentTaskId, synchro,
	 * sentDate and taskType remain null.
	 */
	public TranslationTaskFilter() {
		this.documentIdList = new ArrayList<Long>();
		this.rootIdList = new ArrayList<Long>();
		this.idListString = "";
		this.rootTaskNull = ItemNull.NEUTRAL;
		this.translationCompetenceNull = ItemNull.NEUTRAL;
		this.updated = null;
		this.sentNull = ItemNull.NEUTRAL;
		this.isFromSynchro = null;
	}
	
	public Boolean getSynchro() {
		return synchro;
	}

	public void setSynchro(Boolean synchro) {
		this.synchro = synchro;
	}

	public List<Long> getIdList() {
		return Collections.unmodifiableList(idList);
	}
	
	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}
	
	public Boolean getIsFromSynchro() {
		return isFromSynchro;
	}
	
	public void setIsFromSynchro(Boolean isFromSynchro) {
		this.isFromSynchro = isFromSynchro;
	}
	
	public void addId(Long id) {
		idList.add(id);
	}
	
	public void clearIdList() {
		idList.clear();
	}
	
	/**
	 * Returns the stored text unchanged; unlike the receipt and competence selector filters, this
	 * text is never derived from idList.
	 */
	public String getIdListString() {
		return idListString;
	}
	
	public void setIdListString(String idListString) {
		this.idListString = idListString;
	}
	
	public Long getParentTaskId() {
		return parentTaskId;
	}
	
	public void setParentTaskId(Long parentTaskId) {
		this.parentTaskId = parentTaskId;
	}
	
	public List<Integer> getTaskStatusIdList() {
		return Collections.unmodifiableList(taskStatusIdList);
	}
	
	public void setTaskStatusIdList(List<Integer> taskStatusIdList) {
		this.taskStatusIdList = taskStatusIdList;
	}
	
	/**
	 * The int is boxed to Integer and appended to the stored list, which after setTaskStatusIdList
	 * is the caller's own list.
	 */
	public void addTaskStatusId(int statusId) {
		taskStatusIdList.add(statusId);
	}
	
	public void clearTaskStatusIdList() {
		taskStatusIdList.clear();
	}
	
	public TranslationReceiptFilter getTranslationReceiptFilter() {
		return translationReceiptFilter;
	}
	
	public void setTranslationReceiptFilter(TranslationReceiptFilter translationReceiptFilter) {
		this.translationReceiptFilter = translationReceiptFilter;
	}

	public List<Long> getRootIdList() {
		return Collections.unmodifiableList(rootIdList);
	}

	public void setRootIdList(List<Long> rootIdList) {
		this.rootIdList = rootIdList;
	}
	
	public void addRootId(Long id) {
		rootIdList.add(id);
	}
	
	public void clearRootIdList() {
		rootIdList.clear();
	}

	public TranslationCompetenceSelectorFilter getTranslationCompetenceSelectorFilter() {
		return translationCompetenceSelectorFilter;
	}

	public void setTranslationCompetenceSelectorFilter(
			TranslationCompetenceSelectorFilter translationCompetenceSelectorFilter) {
		this.translationCompetenceSelectorFilter = translationCompetenceSelectorFilter;
	}

	public List<Long> getDocumentIdList() {
		return Collections.unmodifiableList(documentIdList);
	}

	public void setDocumentIdList(List<Long> documentIdList) {
		this.documentIdList = documentIdList;
	}
	
	public void addDocumentId(Long id) {
		documentIdList.add(id);
	}
	
	public void clearDocumentIdList() {
		documentIdList.clear();
	}

	/**
	 * Returns a Boolean, so it may yield null; unboxing that result into a boolean throws
	 * NullPointerException.
	 */
	public Boolean isUpdated() {
		return updated;
	}

	public void setUpdated(Boolean updated) {
		this.updated = updated;
	}

	public ItemNull getRootTaskNull() {
		return rootTaskNull;
	}

	public void setRootTaskNull(ItemNull rootTaskNull) {
		this.rootTaskNull = rootTaskNull;
	}

	public TranslationTaskStatusHistoryFilter getTranslationTaskStatusHistoryFilter() {
		return translationTaskStatusHistoryFilter;
	}

	public void setTranslationTaskStatusHistoryFilter(
			TranslationTaskStatusHistoryFilter translationTaskStatusHistoryFilter) {
		this.translationTaskStatusHistoryFilter = translationTaskStatusHistoryFilter;
	}

	public ItemNull getTranslationCompetenceNull() {
		return translationCompetenceNull;
	}

	public void setTranslationCompetenceNull(ItemNull translationCompetenceNull) {
		this.translationCompetenceNull = translationCompetenceNull;
	}

	public ItemNull getSentNull() {
		return sentNull;
	}

	public void setSentNull(ItemNull sentNull) {
		this.sentNull = sentNull;
	}

	public DateItem getSentDate() {
		return sentDate;
	}

	public void setSentDate(DateItem sentDate) {
		this.sentDate = sentDate;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	
}
