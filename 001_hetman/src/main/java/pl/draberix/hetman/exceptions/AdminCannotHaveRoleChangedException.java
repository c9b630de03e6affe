/*
 * Unchecked exception that takes just a message; because it is unchecked, callers need not declare
 * it in throws clauses.
 */
package pl.draberix.hetman.exceptions;

public class AdminCannotHaveRoleChangedException extends RuntimeException {

	private static final long serialVersionUID = 9169933112624785591L;

	public AdminCannotHaveRoleChangedException(String message) {
        super(message);
    }

}
