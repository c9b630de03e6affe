package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.RoleNotFoundException;

/**
 * All defined roles are listed here as an enumeration with accessor methods.
 */
public enum Role {
	
	/**
	 * The ids are kept in the enum itself and are looked up by getRole, so they must stay unique
	 * and must not change.
	 */
	USER(3L, "user", "L0270"),
	EDITOR(2L, "editor", "L0269"),
	ADMIN(1L, "admin", "L0271");
	
	private final Long id;
	
	private final String name;
	
	/**
	 * Procedural ID of a message informing about the role in a human-readable
	 * form
	 */
	private final String label;
	
	Role(Long id, String name, String label) {
		this.id = id;
		this.name = name;
		this.label = label;
	}
	
	public Long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * This private overload is not Enum.equals. Enum identity comparison with == is unaffected by
	 * it.
	 */
	private boolean equals(Role other) {
		boolean equals = getId().equals(other.getId());
		return equals;
	}
	
	/**
	 * Returns the first role whose id is <code>id</code>.
	 * 
	 * @param id ID to find among roles
	 */
	public static Role getRole(Long id) {
		for (Role role : Role.values()) {
			if (role.getId().equals(id)) {
				return role;
			}
		}
		
		// An unknown id, including null, throws RoleNotFoundException instead of returning null.
		throw new RoleNotFoundException(id);
	}
	
	/**
	 * Returns the first role whose name is <code>name</code>.
	 * 
	 * @param name name to find among roles
	 */
	public static Role getRole(String name) {
		for (Role role : Role.values()) {
			if (role.getName().equals(name)) {
				return role;
			}
		}
		
		throw new RoleNotFoundException(name);
	}
}
