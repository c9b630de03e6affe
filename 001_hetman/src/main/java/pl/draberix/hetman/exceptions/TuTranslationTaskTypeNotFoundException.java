package pl.draberix.hetman.exceptions;

/**
 * Thrown by TaskType lookups; the message is prefixed with "Name: " or "Id: ".
 */
public class TuTranslationTaskTypeNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1035130553779333470L;

	/**
	 * Takes a boxed Long, so a null id is accepted and shows as "Id: null".
	 */
	public TuTranslationTaskTypeNotFoundException(Long id) {
		super("Id: " + id);
	}

	public TuTranslationTaskTypeNotFoundException(String name) {
		super("Name: " + name);
	}
}
