/*
 * Unchecked exception with only the implicit constructor, so getMessage returns null for every
 * instance.
 */
package pl.draberix.hetman.exceptions;

public class AdminFilterNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 7877978677085621110L;

}
