/*
 * Unchecked exception with only the implicit constructor, so its message and cause stay null.
 */
package pl.draberix.hetman.exceptions;

public class NoteNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 8698915777859537180L;

	
}
