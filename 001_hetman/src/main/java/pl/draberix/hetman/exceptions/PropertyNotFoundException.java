package pl.draberix.hetman.exceptions;

/**
 * Thrown when an entity has no property of the requested type; carries no message.
 */
public class PropertyNotFoundException extends RuntimeException {

	/**
	 * Only the implicit constructor exists, so neither a message nor a cause can be passed.
	 */
	private static final long serialVersionUID = -940796878709607776L;

}
