/*
 * ImportException subtype; the text passed in becomes the stored code, which
 * ImportException.getMessage returns directly.
 */
package pl.draberix.hetman.exceptions;

public class DocImportException extends ImportException {
    private static final long serialVersionUID = 8126688168062851298L;

    public DocImportException(String message) {
        super(message);
    }

    public DocImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
