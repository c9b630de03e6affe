/*
 * Unchecked exception that passes its single message argument straight to RuntimeException.
 */
package pl.draberix.hetman.exceptions;

public class DuplicateTmxContainerException extends RuntimeException {

	private static final long serialVersionUID = -325544311429502715L;

	public DuplicateTmxContainerException(String message) {
        super(message);
    }
}
