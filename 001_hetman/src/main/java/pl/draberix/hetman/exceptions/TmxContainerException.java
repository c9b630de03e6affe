package pl.draberix.hetman.exceptions;

/**
 * The message names the container operation that failed; the failure is the cause.
 */
public class TmxContainerException extends RuntimeException {

	private static final long serialVersionUID = 2660856645458296042L;

	/**
	 * The underlying failure stays reachable through getCause() for printing its stack trace.
	 */
	public TmxContainerException(String message, Throwable cause) {
		super(message, cause);
	}
}
