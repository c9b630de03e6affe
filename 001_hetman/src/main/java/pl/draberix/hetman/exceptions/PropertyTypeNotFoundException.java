package pl.draberix.hetman.exceptions;

/**
 * Thrown when no property type has the requested name; callers catch it and insert the type.
 */
public class PropertyTypeNotFoundException extends RuntimeException {

	/**
	 * Only the implicit constructor exists, so the missing type name is not kept in the exception.
	 */
	private static final long serialVersionUID = -169622992709605316L;

}
