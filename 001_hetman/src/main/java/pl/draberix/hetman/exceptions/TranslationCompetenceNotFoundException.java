package pl.draberix.hetman.exceptions;

/**
 * The message is a message code or the id that was looked up.
 */
public class TranslationCompetenceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1923998828740703004L;

	/**
	 * An id passed as text and a message code both become getMessage() unchanged.
	 */
	public TranslationCompetenceNotFoundException(String message) {
		super(message);
	}
}
