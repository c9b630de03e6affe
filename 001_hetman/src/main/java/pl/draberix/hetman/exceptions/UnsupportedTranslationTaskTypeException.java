package pl.draberix.hetman.exceptions;

/**
 * The message is the name of the task type no manager handles.
 */
public class UnsupportedTranslationTaskTypeException extends RuntimeException {

	private static final long serialVersionUID = -4352483429772160986L;

	/**
	 * The task type name is the message as is, without a "Name: " prefix.
	 */
	public UnsupportedTranslationTaskTypeException(String taskTypeName) {
		super(taskTypeName);
	}
}
