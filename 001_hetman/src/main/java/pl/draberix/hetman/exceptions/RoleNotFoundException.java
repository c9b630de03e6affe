/*
 * Role lookup failure; its message is "Id: " or "Name: " plus the searched key.
 */
package pl.draberix.hetman.exceptions;

public class RoleNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -3058206023331243226L;

	public RoleNotFoundException(Long id) {
		super("Id: " + id);
	}

	public RoleNotFoundException(String name) {
		super("Name: " + name);
	}
}
