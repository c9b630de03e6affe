/*
 * Subtype of ExtensionException, so handlers that catch ExtensionException also catch it; it is
 * built from a message only.
 */
package pl.draberix.hetman.exceptions;

public class DuplicateExtensionException extends ExtensionException {

    private static final long serialVersionUID = -7348700446621054539L;

    public DuplicateExtensionException(String message) {
        super(message);
    }

}
