/*
 * Unchecked exception built with a message or, through the no-argument constructor, with a null
 * message and cause.
 */
package pl.draberix.hetman.exceptions;

public class DocumentNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 4578079668735904743L;

	public DocumentNotFoundException(String message) {
        super(message);
    }
	
	public DocumentNotFoundException() {
    }
}
