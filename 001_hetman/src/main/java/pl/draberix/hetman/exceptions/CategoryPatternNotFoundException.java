/*
 * Unchecked exception whose message labels the missing key with its kind; for example, name abc
 * gives Name: abc.
 */
package pl.draberix.hetman.exceptions;

public class CategoryPatternNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -4956384233350531491L;

	public CategoryPatternNotFoundException(String name) {
		super("Name: " + name);
	}

	/**
	 * The id is joined as text, so id 7 gives Id: 7 and a null id gives Id: null.
	 */
	public CategoryPatternNotFoundException(Long id) {
		super("Id: " + id);
	}
	
}
