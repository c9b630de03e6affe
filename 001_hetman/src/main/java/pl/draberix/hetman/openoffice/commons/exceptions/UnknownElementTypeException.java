/*
 * Checked exception whose message prefixes the given element type with a fixed text.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class UnknownElementTypeException extends Exception {

	public UnknownElementTypeException(String elementType) {
		super("Unknow element type: " + elementType);
	}
}
