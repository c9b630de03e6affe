package pl.draberix.hetman.exceptions;

/**
 * Signals a failure while building TMX objects; kept apart from TmxExportException, which wraps it.
 */
public class TmxCreationException extends RuntimeException {

	/**
	 * Has only the implicit constructor, so it carries neither a message nor a cause.
	 */
	private static final long serialVersionUID = -48855293934082752L;

}
