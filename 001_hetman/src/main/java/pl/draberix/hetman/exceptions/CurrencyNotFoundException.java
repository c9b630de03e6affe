/*
 * Unchecked exception whose message records which key was missing, as Name: abc for a name or Id:
 * 12 for an id.
 */
package pl.draberix.hetman.exceptions;

public class CurrencyNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -4956384233350531491L;

	public CurrencyNotFoundException(String name) {
		super("Name: " + name);
	}

	public CurrencyNotFoundException(Long id) {
		super("Id: " + id);
	}
	
}
