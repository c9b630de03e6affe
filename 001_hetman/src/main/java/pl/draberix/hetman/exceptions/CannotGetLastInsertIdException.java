/*
 * Subtype of this package's DataAccessException, built only through the implicit no-argument
 * constructor.
 */
package pl.draberix.hetman.exceptions;

public class CannotGetLastInsertIdException extends DataAccessException {
	private static final long serialVersionUID = 345495011525346045L;
}
