package pl.draberix.hetman.exceptions;

/**
 * Keeps the SQL or I/O failure as the cause, which callers print.
 */
public class SqlScriptExecuteException extends RuntimeException {

	private static final long serialVersionUID = -891782279901524559L;

	/**
	 * Both a message and a cause are required; there is no message-only form.
	 */
	public SqlScriptExecuteException(String message, Throwable cause) {
		super(message, cause);
	}
}
