package pl.draberix.hetman.exceptions;

/**
 * Signals a document that could not be exported; carries no message.
 */
public class UnexportedDocumentException extends RuntimeException {

	/**
	 * Only the implicit constructor exists, so no message or cause is attached.
	 */
	private static final long serialVersionUID = 3240434348226287749L;

}
