/*
 * Unchecked exception built from a message, optionally with a cause to chain beneath it and keep
 * its stack trace.
 */
package pl.draberix.hetman.exceptions;

public class ParameterParseException extends RuntimeException {

    private static final long serialVersionUID = -8718061292394098964L;

    public ParameterParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterParseException(String message) {
        super(message);
    }
}
