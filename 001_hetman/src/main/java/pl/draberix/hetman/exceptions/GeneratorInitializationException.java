/*
 * Unchecked exception with the same message, or message-and-cause, constructors as
 * GeneratorException, but not a subtype of it, so catching one misses the other.
 */
package pl.draberix.hetman.exceptions;

public class GeneratorInitializationException extends RuntimeException {

    private static final long serialVersionUID = 6157035272356293629L;

    public GeneratorInitializationException(String message) {
        super(message);
    }

    public GeneratorInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
