/*
 * Unchecked exception offering the four standard Throwable constructor forms, so a message, an
 * underlying cause or both pass through unchanged.
 */
package pl.draberix.hetman.openoffice.commons.exceptions;

public class OOConnectionRefusedException extends RuntimeException {

	public OOConnectionRefusedException() {
		super();
	}

	public OOConnectionRefusedException(String details) {
		super(details);
	}

	public OOConnectionRefusedException(Throwable reason) {
		super(reason);
	}

	public OOConnectionRefusedException(String details, Throwable reason) {
		super(details, reason);
	}
}
