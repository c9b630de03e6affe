/*
 * Unchecked exception carrying only a message supplied by the caller, without a cause.
 */
package pl.draberix.hetman.exceptions;

public class InvalidVersionStringException extends RuntimeException {

    private static final long serialVersionUID = 5443089921501316954L;

    public InvalidVersionStringException(String message) {
        super(message);
    }

}
