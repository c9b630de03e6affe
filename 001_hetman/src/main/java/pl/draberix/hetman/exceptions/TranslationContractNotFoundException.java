package pl.draberix.hetman.exceptions;

/**
 * The message is a message code.
 */
public class TranslationContractNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -1736781873176932729L;

	/**
	 * No cause or id is kept; callers see only the given message code.
	 */
	public TranslationContractNotFoundException(String message) {
		super(message);
	}
}
