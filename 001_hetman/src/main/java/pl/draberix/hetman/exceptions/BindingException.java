/*
 * Unchecked exception that reports a failure as text, as a chained cause, or as both.
 */
package pl.draberix.hetman.exceptions;

public class BindingException extends RuntimeException {
    private static final long serialVersionUID = 4729174015756939625L;

    public BindingException(String message) {
        super(message);
    }

    public BindingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, Throwable takes the message from cause.toString(), or leaves it null when
     * cause is null.
     */
    public BindingException(Throwable cause) {
        super(cause);
    }
}
