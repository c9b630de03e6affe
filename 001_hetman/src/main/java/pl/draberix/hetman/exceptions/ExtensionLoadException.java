/*
 * ExtensionException subtype built from a message, or from a message and a cause;
 * PluginLoadException extends it in turn.
 */
package pl.draberix.hetman.exceptions;

public class ExtensionLoadException extends ExtensionException {

    private static final long serialVersionUID = 3387113668740619992L;

    public ExtensionLoadException(String message) {
        super(message);
    }

    public ExtensionLoadException(String message, Throwable cause) {
        super(message, cause);
    }

}
