/*
 * Unchecked exception that reports two texts clashing for one id and language, with all four
 * values in its message.
 */
package pl.draberix.hetman.exceptions;

public class DuplicateMessageException extends RuntimeException {

    private static final long serialVersionUID = -6292415461436133177L;

    /**
     * The arguments are joined in order, so id a, language pl, new x and old y give Duplicate
     * message id: a, language: pl, new message: x, old message: y.
     */
    public DuplicateMessageException(String id, String language, String newMessage, String oldMessage) {
        super("Duplicate message id: " + id + ", language: " + language + ", new message: " + newMessage
                + ", old message: " + oldMessage);
    }

}
