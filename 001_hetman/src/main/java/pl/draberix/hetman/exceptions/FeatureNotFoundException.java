/*
 * Unchecked exception that keeps the supplied message and has no cause.
 */
package pl.draberix.hetman.exceptions;

public class FeatureNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -8109191431769392404L;
	
	public FeatureNotFoundException(String message) {
        super(message);
    }
}
