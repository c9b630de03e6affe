package pl.draberix.hetman.exceptions;

/**
 * Thrown when no user has the requested id or login; carries no message.
 */
public class UserNotFoundException extends RuntimeException {

	/**
	 * Nothing in the exception tells an id lookup from a login lookup.
	 */
	private static final long serialVersionUID = 2784981353177081175L;

}
