/*
 * ImportException subtype whose text becomes the code that getMessage returns, optionally naming
 * the file that failed.
 */
package pl.draberix.hetman.exceptions;

public class LegacyXmlImportException extends ImportException {
    private static final long serialVersionUID = -2745896331453343852L;

    public LegacyXmlImportException(String message) {
        super(message);
    }

    /**
     * Removes one level of wrapping: file a.xml with inner message bad gives Error importing
     * a.xml: bad, and the inner exception's own cause becomes the cause.
     */
    public LegacyXmlImportException(String fileName, LegacyXmlImportException cause) {
        super("Error importing " + fileName + ": " + cause.getMessage(), cause.getCause());
    }

    /**
     * Keeps the given throwable as the cause; the code is just the fixed phrase and the file name.
     */
    public LegacyXmlImportException(String fileName, Throwable cause) {
        super("Error importing " + fileName, cause);
    }
}
