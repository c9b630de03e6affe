package pl.draberix.hetman.exceptions;

/**
 * The message is "Id: " followed by the id that was looked up.
 */
public class TranslationTaskNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1385677921830368431L;

	/**
	 * Only an id form exists; a null Long gives "Id: null".
	 */
	public TranslationTaskNotFoundException(Long id) {
		super("Id: " + id);
	}
}
