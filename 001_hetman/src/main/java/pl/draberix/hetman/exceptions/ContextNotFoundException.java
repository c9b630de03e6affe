/*
 * Unchecked exception that labels the missing lookup key in its message: name x gives Name: x, and
 * id 3 gives Id: 3.
 */
package pl.draberix.hetman.exceptions;

public class ContextNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1366986356605941794L;

	public ContextNotFoundException(Long id) {
		super("Id: " + id);
	}
	public ContextNotFoundException(String name) {
        super("Name: " + name);
    }
}
