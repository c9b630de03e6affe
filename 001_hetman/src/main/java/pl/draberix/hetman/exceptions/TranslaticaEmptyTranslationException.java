package pl.draberix.hetman.exceptions;

/**
 * Thrown when the Translatica server returns no translation.
 */
public class TranslaticaEmptyTranslationException extends RuntimeException {

	private static final long serialVersionUID = -3937258550087994115L;

	/**
	 * Takes a message only; no underlying cause is attached.
	 */
	public TranslaticaEmptyTranslationException(String message) {
		super(message);
	}
}
