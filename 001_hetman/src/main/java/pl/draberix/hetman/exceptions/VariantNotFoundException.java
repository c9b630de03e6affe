package pl.draberix.hetman.exceptions;

/**
 * Thrown when no variant has the requested id; carries no message.
 */
public class VariantNotFoundException extends RuntimeException {

	/**
	 * The missing id is not kept; only the implicit constructor exists.
	 */
	private static final long serialVersionUID = 1536575334521135670L;

}
