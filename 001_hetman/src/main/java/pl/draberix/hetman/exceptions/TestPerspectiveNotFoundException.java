/*
 * Test perspective lookup failure, by primitive long id or by name; the message is "Id: " or
 * "Name: " plus the key.
 */
package pl.draberix.hetman.exceptions;

public class TestPerspectiveNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -1091041678313176337L;

	public TestPerspectiveNotFoundException(long id) {
		super("Id: " + id);
	}

	public TestPerspectiveNotFoundException(String name) {
		super("Name: " + name);
	}
}
