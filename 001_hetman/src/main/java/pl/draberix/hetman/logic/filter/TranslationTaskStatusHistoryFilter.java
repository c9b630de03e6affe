/*
 * Holds the criteria for selecting task status history entries as five lists: entry ids, status
 * ids, task ids, ids of the users who made the change, and date items. Every list starts empty and
 * non-null, and the add methods append to it. There are no clear methods, so a list is emptied
 * only through its getter or replaced through its setter.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.List;

public class TranslationTaskStatusHistoryFilter {
	private List<Long> idList = new ArrayList<Long>();
	private List<Integer> taskStatusIdList = new ArrayList<Integer>();
	private List<Long> taskIdList = new ArrayList<Long>();
	private List<Long> changingUserIdList = new ArrayList<Long>();
	private List<DateItem> dateList = new ArrayList<DateItem>();
	
	/**
	 * Unlike the task and contract filters, the getters here return the live list, so a change a
	 * caller makes through it changes the filter.
	 */
	public List<Long> getChangingUserIdList() {
		return changingUserIdList;
	}
	
	public void setChangingUserIdList(List<Long> changingUserIdList) {
		this.changingUserIdList = changingUserIdList;
	}

	public void addChangingUserIdList(Long changingUserId) {
		this.changingUserIdList.add(changingUserId);
	}
	
	public List<Long> getIdList() {
		return idList;
	}
	
	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}
	
	public void addIdList(Long id) {
		this.idList.add(id);
	}
	
	public List<Long> getTaskIdList() {
		return taskIdList;
	}
	
	public void setTaskIdList(List<Long> taskIdList) {
		this.taskIdList = taskIdList;
	}
	
	public void addTaskIdList(Long taskId) {
		this.taskIdList.add(taskId);
	}

	public List<Integer> getTaskStatusIdList() {
		return taskStatusIdList;
	}

	public void setTaskStatusIdList(List<Integer> taskStatusIdList) {
		this.taskStatusIdList = taskStatusIdList;
	}
	
	public void addTaskStatusId(int statusId) {
		this.taskStatusIdList.add(statusId);
	}

	public List<DateItem> getDateList() {
		return dateList;
	}

	public void setDateList(List<DateItem> dateList) {
		this.dateList = dateList;
	}
	
	public void addDateList(DateItem taskStatusHistoryDate) {
		dateList.add(taskStatusHistoryDate);
	}
	
	
}
