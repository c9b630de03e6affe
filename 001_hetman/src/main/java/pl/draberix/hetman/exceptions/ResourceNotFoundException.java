package pl.draberix.hetman.exceptions;

/**
 * The message is the path of the class-path resource that was not found.
 */
public class ResourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 666312624551525887L;

	/**
	 * The path becomes getMessage() unchanged, and no cause is attached.
	 */
	public ResourceNotFoundException(String resource) {
		super(resource);
	}
}
