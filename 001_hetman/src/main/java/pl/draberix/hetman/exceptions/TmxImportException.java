package pl.draberix.hetman.exceptions;

/**
 * Subtype of ImportException; the text passed up, a message code or full text, is kept as the code.
 */
public class TmxImportException extends ImportException {

	private static final long serialVersionUID = 2823323108312026385L;

	/**
	 * This form keeps no cause; use the two-argument form when wrapping a failure.
	 */
	public TmxImportException(String message) {
		super(message);
	}

	public TmxImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
