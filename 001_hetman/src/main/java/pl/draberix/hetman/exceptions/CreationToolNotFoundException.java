/*
 * Unchecked exception with no message or cause; only its type signals the failure.
 */
package pl.draberix.hetman.exceptions;

public class CreationToolNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 338147658314732292L;

}
