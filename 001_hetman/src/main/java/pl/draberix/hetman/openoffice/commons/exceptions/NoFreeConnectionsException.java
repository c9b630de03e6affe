/*
 * Unchecked exception: the detail constructor prefixes a fixed all-in-use text, and the
 * no-argument form leaves the message null.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class NoFreeConnectionsException extends RuntimeException {

	private static final long serialVersionUID = -9151027536047330415L;

	public NoFreeConnectionsException() {
		super();
	}

	public NoFreeConnectionsException(String details) {
		super("All connections are already in use: " + details);
	}
}
