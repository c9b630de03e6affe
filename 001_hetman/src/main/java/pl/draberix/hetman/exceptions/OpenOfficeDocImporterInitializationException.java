/*
 * Unchecked exception whose message is a fixed component-loading prefix followed directly by the
 * caller's text, so callers supply only the detail.
 */
package pl.draberix.hetman.exceptions;

public class OpenOfficeDocImporterInitializationException extends RuntimeException {
    private static final long serialVersionUID = -4373168673736323758L;

    public OpenOfficeDocImporterInitializationException(String message) {
        super("Problems with OpenOffice component loading " + message);
    }
}
