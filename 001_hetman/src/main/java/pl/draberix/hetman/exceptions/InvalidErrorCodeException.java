/*
 * Unchecked exception whose single constructor stores the supplied message unchanged.
 */
package pl.draberix.hetman.exceptions;

public class InvalidErrorCodeException extends RuntimeException {

	private static final long serialVersionUID = -4864292113556541954L;

	public InvalidErrorCodeException(String message) {
        super(message);
    }
}
