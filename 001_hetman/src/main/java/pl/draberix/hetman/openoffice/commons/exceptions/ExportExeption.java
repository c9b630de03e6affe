/*
 * Unchecked exception that carries only a caller-supplied message.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class ExportExeption extends RuntimeException {
	public ExportExeption(String message) {
		super(message);
	}
}
