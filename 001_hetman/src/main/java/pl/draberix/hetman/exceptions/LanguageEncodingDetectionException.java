/*
 * Unchecked exception with the same four constructors as RuntimeException, so it can be raised
 * bare, with text, or wrapping another failure.
 */
package pl.draberix.hetman.exceptions;

public class LanguageEncodingDetectionException extends RuntimeException {

    private static final long serialVersionUID = 4785529205874676418L;

    /**
     * Leaves both the message and the cause null.
     */
    public LanguageEncodingDetectionException() {
    }

    public LanguageEncodingDetectionException(String message) {
        super(message);
    }

    public LanguageEncodingDetectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public LanguageEncodingDetectionException(Throwable cause) {
        super(cause);
    }
}
