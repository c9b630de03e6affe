/*
 * Unchecked exception whose message tags the missing key with its kind: name doc gives Name: doc,
 * and id 5 gives Id: 5.
 */
package pl.draberix.hetman.exceptions;

public class DocumentTypeNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -4566185208090240226L;

	public DocumentTypeNotFoundException(String name) {
		super("Name: " + name);
	}

	public DocumentTypeNotFoundException(Long id) {
		super("Id: " + id);
	}
}
