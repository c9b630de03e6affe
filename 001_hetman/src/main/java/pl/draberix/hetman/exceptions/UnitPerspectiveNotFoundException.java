package pl.draberix.hetman.exceptions;

/**
 * Thrown by Perspective lookups; the message is prefixed with "Name: " or "Id: ".
 */
public class UnitPerspectiveNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 676896183560867500L;

	/**
	 * Takes a primitive long, so a caller passing a null Long fails while unboxing, before this
	 * runs.
	 */
	public UnitPerspectiveNotFoundException(long id) {
		super("Id: " + id);
	}

	public UnitPerspectiveNotFoundException(String name) {
		super("Name: " + name);
	}
}
