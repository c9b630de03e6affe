/*
 * Unchecked exception with only the implicit constructor, so it carries no message or cause.
 */
package pl.draberix.hetman.exceptions;

public class DuplicateUserLoginException extends RuntimeException {

    private static final long serialVersionUID = -8977776388441023418L;
}
