package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.TuTranslationTaskTypeNotFoundException;

/**
 * Class representing tasks' types. All possible task types are listed here as
 * an enumeration with accessor methods.
 */
public enum TaskType {
	
	/**
	 * UNSPECIFIED uses id 0, and the other types are numbered upward from 1.
	 */
	UNSPECIFIED(0L, "unspecified"),
	ALIGN(1L, "align"),
	TRANSLATE(2L, "translate"),
	ESTIMATE(3L, "estimate");
	
	private Long id;
	private String name;
	
	TaskType(Long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the type whose ID is <code>id</code>.
	 *
	 *@param id ID to check among types
	 */
	public static TaskType getTaskType(Long id) {
		for (TaskType taskType : TaskType.values()) {
			if (taskType.getId().equals(id)) {
				return taskType;
				}
		}
		
		// An unknown id throws TuTranslationTaskTypeNotFoundException, so the lookup never returns
		// null.
		throw new TuTranslationTaskTypeNotFoundException(id);
	}
	
	/**
	 * Returns the type whose name is <code>name</code>.
	 *
	 *@param name name to check among types
	 */
	public static TaskType getTaskType(String name) {
		for (TaskType taskType : TaskType.values()) {
			if (taskType.getName().equals(name)) {
				return taskType;
				}
		}
		
		throw new TuTranslationTaskTypeNotFoundException(name);
	}	

}
