package pl.draberix.hetman.exceptions;

/**
 * Wraps database failures; the SQLException is kept as the cause, since callers read the
 * database's own error text from it.
 */
public class DataAccessException extends RuntimeException {

	/**
	 * The no-argument and message-only constructors keep no cause, so no database error text is
	 * available from them.
	 */
	private static final long serialVersionUID = 1633860196985711487L;

	public DataAccessException() {
		super();
	}

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
