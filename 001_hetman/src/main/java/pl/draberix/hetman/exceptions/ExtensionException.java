/*
 * Unchecked base type that five exceptions in this package extend directly, and one more through
 * ExtensionLoadException, so one catch of it covers all of them.
 */
package pl.draberix.hetman.exceptions;

public class ExtensionException extends RuntimeException {

    private static final long serialVersionUID = -7348700446621054539L;

    public ExtensionException(String message) {
        super(message);
    }

    public ExtensionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * In the cause-only form, Throwable takes the message from the cause's toString.
     */
    public ExtensionException(Throwable cause) {
        super(cause);
    }
}
