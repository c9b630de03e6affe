/*
 * ExtensionLoadException subtype, so catching ExtensionLoadException or ExtensionException also
 * catches it; it takes a message and an optional cause.
 */
package pl.draberix.hetman.exceptions;

public class PluginLoadException extends ExtensionLoadException {

    private static final long serialVersionUID = -778062915163152744L;

    public PluginLoadException(String message) {
        super(message);
    }

    public PluginLoadException(String message, Throwable cause) {
        super(message, cause);
    }

}
