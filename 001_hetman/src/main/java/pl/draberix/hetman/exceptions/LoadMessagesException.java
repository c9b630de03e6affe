/*
 * Unchecked exception created from a message, or from a message and the underlying cause, which
 * keeps the original stack trace.
 */
package pl.draberix.hetman.exceptions;

public class LoadMessagesException extends RuntimeException {

    private static final long serialVersionUID = -5444258301634116737L;

    public LoadMessagesException(String message) {
        super(message);
    }

    public LoadMessagesException(String message, Throwable cause) {
        super(message, cause);
    }
}
