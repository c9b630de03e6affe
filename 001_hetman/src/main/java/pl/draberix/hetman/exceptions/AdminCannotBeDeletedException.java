/*
 * Unchecked exception with only the implicit no-argument constructor, so its message and cause are
 * null.
 */
package pl.draberix.hetman.exceptions;

public class AdminCannotBeDeletedException extends RuntimeException {

	private static final long serialVersionUID = 5218817644094833419L;


}
