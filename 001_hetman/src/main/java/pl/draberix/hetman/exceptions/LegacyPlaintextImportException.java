/*
 * ImportException subtype whose text is stored as the code that getMessage returns.
 */
package pl.draberix.hetman.exceptions;

public class LegacyPlaintextImportException extends ImportException {

    private static final long serialVersionUID = -6334695710438787513L;

    public LegacyPlaintextImportException(String message) {
        super(message);
    }

    /**
     * Builds the new code from the given exception's getMessage, followed by the string form of
     * that exception's cause.
     */
    public LegacyPlaintextImportException(String code, LegacyPlaintextImportException cause) {
        super(cause.getMessage() + cause.getCause());
    }
}
