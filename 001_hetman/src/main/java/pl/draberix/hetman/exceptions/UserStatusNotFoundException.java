/*
 * User status lookup failure; its message is "Id: " or "Name: " followed by the searched key.
 */
package pl.draberix.hetman.exceptions;

public class UserStatusNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 2907724786310075465L;

	public UserStatusNotFoundException(Long id) {
		super("Id: " + id);
	}

	public UserStatusNotFoundException(String name) {
		super("Name: " + name);
	}
}
