package pl.draberix.hetman.exceptions;

/**
 * Thrown when no unit has the requested id; carries no message.
 */
public class UnitNotFoundException extends RuntimeException {

	/**
	 * getMessage() returns null, because only the implicit constructor exists.
	 */
	private static final long serialVersionUID = -3020732526526674372L;

}
