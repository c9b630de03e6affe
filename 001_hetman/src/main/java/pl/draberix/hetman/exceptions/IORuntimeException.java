/*
 * Unchecked exception that carries a failure as a message, a cause or both, so a checked exception
 * can be rethrown without a throws clause.
 */
package pl.draberix.hetman.exceptions;

public class IORuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1009326270008631381L;

    public IORuntimeException(String message) {
        super(message);
    }

    public IORuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IORuntimeException(Throwable cause) {
        super(cause);
    }

}
