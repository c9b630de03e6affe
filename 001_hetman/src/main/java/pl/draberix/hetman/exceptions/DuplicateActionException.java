/*
 * Unchecked exception holding only a caller-supplied message, with no cause attached.
 */
package pl.draberix.hetman.exceptions;

public class DuplicateActionException extends RuntimeException {

    private static final long serialVersionUID = -7348700446621054539L;

    public DuplicateActionException(String message) {
        super(message);
    }

}
