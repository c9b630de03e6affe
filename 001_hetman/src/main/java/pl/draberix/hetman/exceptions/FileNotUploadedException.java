/*
 * Unchecked exception carrying a message and, in its second form, the exception to chain beneath
 * it as the cause.
 */
package pl.draberix.hetman.exceptions;

public class FileNotUploadedException extends RuntimeException {

    private static final long serialVersionUID = 8853723452937120379L;

    public FileNotUploadedException(String message) {
        super(message);
    }

    public FileNotUploadedException(String message, Throwable cause) {
        super(message, cause);
    }
}
