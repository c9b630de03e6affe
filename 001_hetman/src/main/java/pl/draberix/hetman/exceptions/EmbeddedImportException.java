/*
 * Unchecked exception that wraps only a message; it does not extend ImportException, so handlers
 * for ImportException miss it.
 */
package pl.draberix.hetman.exceptions;

public class EmbeddedImportException extends RuntimeException {

    public EmbeddedImportException(String message) {
        super(message);
    }
}
