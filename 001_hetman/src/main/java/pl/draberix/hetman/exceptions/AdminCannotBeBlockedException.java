/*
 * Unchecked exception built only from a message string, which getMessage returns, with no cause
 * attached.
 */
package pl.draberix.hetman.exceptions;

public class AdminCannotBeBlockedException extends RuntimeException {

	private static final long serialVersionUID = 2539982565338322638L;

	public AdminCannotBeBlockedException(String message) {
        super(message);
    }

}
