/*
 * Unchecked exception with only the implicit constructor, so it carries no message or cause.
 */
package pl.draberix.hetman.exceptions;

public class IncorrectPasswordException extends RuntimeException {

	private static final long serialVersionUID = 1657016721718629496L;
	
}
