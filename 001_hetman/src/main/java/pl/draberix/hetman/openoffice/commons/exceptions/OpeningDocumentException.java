/*
 * Unchecked exception with the standard message, cause and message-plus-cause constructors, so a
 * lower-level error can be wrapped as its cause.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class OpeningDocumentException extends RuntimeException {

	public OpeningDocumentException() {
		super();
	}

	public OpeningDocumentException(String message) {
		super(message);
	}

	public OpeningDocumentException(Throwable reason) {
		super(reason);
	}

	public OpeningDocumentException(String message, Throwable reason) {
		super(message, reason);
	}
}
