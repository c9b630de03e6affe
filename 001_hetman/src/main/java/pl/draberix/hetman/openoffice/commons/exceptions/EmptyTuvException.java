/*
 * Checked exception that carries only a caller-supplied message.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class EmptyTuvException extends Exception {

	public EmptyTuvException(String message) {
		super(message);
	}
}
