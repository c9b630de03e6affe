package pl.draberix.hetman.logic;

import java.util.Date;

import pl.draberix.translators.tmx.TaskStatus;

/**
 * When a task reached a status and who set it; stored in the translation_task_status_history
 * table, one row per task and status.
 */
public class TranslationTaskStatusHistory {

	/**
	 * The constructor leaves the id null. Since there is one row per task and status, a second
	 * entry for the same pair duplicates it.
	 */
	private Long id;

	/**
	 * taskId and changingUserId are fixed after construction. Only the status and timestamp can
	 * change.
	 */
	private Long taskId;

	private TaskStatus taskStatus;

	private Long changingUserId;

	private Date timestamp;

	/**
	 * For entries not yet stored; the id is null.
	 */
	public TranslationTaskStatusHistory(Long taskId, TaskStatus taskStatus, Long changingUserId, Date timestamp) {
		this.taskId = taskId;
		this.taskStatus = taskStatus;
		this.changingUserId = changingUserId;
		this.timestamp = timestamp;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTaskId() {
		return taskId;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(TaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Long getChangingUserId() {
		return changingUserId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
