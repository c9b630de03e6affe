/*
 * Unchecked exception whose one constructor passes the caller's text unchanged as the message,
 * with no cause.
 */
package pl.draberix.hetman.exceptions;

public class ActionNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -3428067123457317856L;

	public ActionNotFoundException(String message) {
        super(message);
    }

}
