/*
 * Unchecked exception whose message puts a prefix before the missing name; name X gives Name: X.
 */
package pl.draberix.hetman.exceptions;

public class EncodingNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -7885286083357856692L;

	public EncodingNotFoundException(String name) {
		super("Name: " + name);
	}
}
