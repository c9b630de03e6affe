/*
 * Unchecked exception that stores the caller's message as is and attaches no cause.
 */
package pl.draberix.hetman.exceptions;

public class DictionaryTmxContainerNotFoundException extends RuntimeException {

	
	private static final long serialVersionUID = -8109191431769392404L;
	
	public DictionaryTmxContainerNotFoundException(String message) {
        super(message);
    }
}
