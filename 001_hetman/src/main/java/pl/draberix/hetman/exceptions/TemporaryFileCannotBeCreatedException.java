package pl.draberix.hetman.exceptions;

/**
 * Wraps the IOException from creating a temporary file.
 */
public class TemporaryFileCannotBeCreatedException extends RuntimeException {

	private static final long serialVersionUID = -1683916567139093971L;

	/**
	 * With only a cause, getMessage() returns the cause's toString().
	 */
	public TemporaryFileCannotBeCreatedException(Throwable cause) {
		super(cause);
	}
}
