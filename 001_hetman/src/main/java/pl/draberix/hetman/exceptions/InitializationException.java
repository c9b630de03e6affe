/*
 * Unchecked exception taking a message, or a message plus a cause to chain beneath it.
 */
package pl.draberix.hetman.exceptions;

public class InitializationException extends RuntimeException {

    private static final long serialVersionUID = 6157035272356293629L;

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
