/*
 * Unchecked exception built from a message, or from a message plus a cause when another exception
 * should be chained underneath.
 */
package pl.draberix.hetman.exceptions;

public class FileNotDownloadedException extends RuntimeException {

	private static final long serialVersionUID = -6276738948531538616L;

	public FileNotDownloadedException(String message) {
        super(message);
    }

    public FileNotDownloadedException(String message, Throwable cause) {
        super(message, cause);
    }
}
