/*
 * ExtensionException subtype that carries a failure as a message, a cause or both, so a checked
 * exception can be rethrown as an unchecked one.
 */
package pl.draberix.hetman.exceptions;

public class ExtensionRegistryIOException extends ExtensionException {

    private static final long serialVersionUID = 3178153563002873641L;

    public ExtensionRegistryIOException(String message) {
        super(message);
    }

    public ExtensionRegistryIOException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message defaults to the cause's toString, or stays null if the cause is null.
     */
    public ExtensionRegistryIOException(Throwable cause) {
        super(cause);
    }

}
