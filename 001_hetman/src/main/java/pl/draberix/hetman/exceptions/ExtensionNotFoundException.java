/*
 * ExtensionException subtype carrying only a message, so a catch of ExtensionException also
 * handles it.
 */
package pl.draberix.hetman.exceptions;

public class ExtensionNotFoundException extends ExtensionException {

    private static final long serialVersionUID = -348859869920445442L;
    
    public ExtensionNotFoundException(String message) {
        super(message);
    }

}
