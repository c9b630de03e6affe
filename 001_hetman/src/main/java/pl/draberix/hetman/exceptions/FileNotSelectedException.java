/*
 * Unchecked exception taking a message and, optionally, a cause whose stack trace then appears
 * under Caused by.
 */
package pl.draberix.hetman.exceptions;

public class FileNotSelectedException extends RuntimeException {

    private static final long serialVersionUID = 5083646202968206192L;

    public FileNotSelectedException(String message) {
        super(message);
    }

    public FileNotSelectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
