/*
 * Unchecked exception whose message is a fixed component-loading prefix followed directly by the
 * caller's text.
 */
package pl.draberix.hetman.exceptions;

public class LoadingOpenOfficeComponentException extends RuntimeException {
    private static final long serialVersionUID = -4373168673736323758L;

    public LoadingOpenOfficeComponentException(String message) {
        super("Problems with OpenOffice component loading " + message);
    }
}
