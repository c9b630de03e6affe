package pl.draberix.hetman.exceptions;

/**
 * Thrown on login by a blocked user; carries no message.
 */
public class UserBlockedException extends RuntimeException {

	/**
	 * Has only the implicit constructor, so the blocked user's login is not included.
	 */
	private static final long serialVersionUID = 3280805211502982369L;

}
