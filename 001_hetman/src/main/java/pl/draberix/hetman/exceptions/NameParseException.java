/*
 * Unchecked exception that carries only the message it is given.
 */
package pl.draberix.hetman.exceptions;

public class NameParseException extends RuntimeException {

    public NameParseException(String message) {
        super(message);
    }
}
