/*
 * Unchecked exception whose message always starts with a fixed prefix, followed directly by the
 * caller's text.
 */
package pl.draberix.hetman.exceptions;

public class DocImporterInitializationException extends RuntimeException {
    private static final long serialVersionUID = -4373168673736323758L;

    public DocImporterInitializationException(String message) {
        super("Problems with OpenOffice connection " + message);
    }
}
