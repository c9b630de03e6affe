/*
 * ExtensionException subtype created from a message, optionally with the underlying cause so the
 * original stack trace stays attached.
 */
package pl.draberix.hetman.exceptions;

public class ExtensionRegisterException extends ExtensionException {

    private static final long serialVersionUID = 3387113668740619992L;

    public ExtensionRegisterException(String message) {
        super(message);
    }

    public ExtensionRegisterException(String message, Throwable cause) {
        super(message, cause);
    }

}
