/*
 * Checked exception that always prefixes the given details with a fixed connection-problem text.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class NoFreePortsException extends Exception {

	public NoFreePortsException(String details) {
		super("Problem with OpenOffice connection: " + details);
	}
}
