/*
 * Unchecked exception that can carry a message, a cause or both; with a cause alone, Throwable
 * takes the message from the cause's toString.
 */
package pl.draberix.hetman.exceptions;

public class MatException extends RuntimeException {

    private static final long serialVersionUID = 8790717740021097986L;

    public MatException(String message, Throwable cause) {
        super(message, cause);
    }

    public MatException(Throwable cause) {
        super(cause);
    }

    public MatException(String message) {
        super(message);

    }

}
