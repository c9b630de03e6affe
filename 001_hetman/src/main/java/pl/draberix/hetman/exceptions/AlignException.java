/*
 * Unchecked exception raised either with a message alone or with a message plus the underlying
 * cause, which keeps that cause's stack trace.
 */
package pl.draberix.hetman.exceptions;

public class AlignException extends RuntimeException {

    private static final long serialVersionUID = -8512351026665491371L;

    public AlignException(String message) {
        super(message);
    }

    public AlignException(String message, Throwable cause) {
        super(message, cause);
    }
}
