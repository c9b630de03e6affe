/*
 * Checked exception that carries only a caller-supplied message.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class ElementOutOfBoundException extends Exception {

	public ElementOutOfBoundException(String message) {
		super(message);
	}
}
