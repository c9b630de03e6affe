package pl.draberix.hetman.exceptions;

/**
 * Wraps a failure reading or writing a user info file; the failure is the cause.
 */
public class UserInfoSerializationException extends RuntimeException {

	private static final long serialVersionUID = 4161216335914198563L;

	/**
	 * There is no message-only form, so every instance is built with both a message and a cause
	 * argument.
	 */
	public UserInfoSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
