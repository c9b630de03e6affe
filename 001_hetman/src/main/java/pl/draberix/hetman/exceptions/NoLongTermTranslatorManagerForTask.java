/*
 * Unchecked exception that takes a message, a cause or both; with a cause alone, the message comes
 * from the cause's toString.
 */
package pl.draberix.hetman.exceptions;

public class NoLongTermTranslatorManagerForTask extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoLongTermTranslatorManagerForTask(String message, Throwable cause) {
        super(message, cause);
    }

    public NoLongTermTranslatorManagerForTask(Throwable cause) {
        super(cause);
    }

    public NoLongTermTranslatorManagerForTask(String message) {
        super(message);
    }

}
