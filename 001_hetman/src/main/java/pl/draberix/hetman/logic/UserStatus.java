/*
 * Lists the five user statuses, each with a numeric id, a lowercase name and a label code. It maps
 * an id or a name back to its constant by a linear scan over values(). Input that matches no
 * constant, null included, raises UserStatusNotFoundException instead of returning null.
 */
package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.UserStatusNotFoundException;

public enum UserStatus {
	BUSY (1L, "busy", "M0073"),
	IDLE (2L, "idle", "M0074"),
	ONLINE (3L, "online", "M0075"),
	AWAY (4L, "away", "M0076"),
	OFFLINE (5L, "offline", "M0077");
	
	private Long id;
	private String name;
	private String label;

	UserStatus(Long id, String name, String label) {
		this.id = id;
		this.name = name;
		this.label = label;
	}

	public Long getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public static UserStatus getUserStatus(Long userStatusId) {
		for (UserStatus item : UserStatus.values()) {
			// The constant's id is the receiver of equals, so a null argument simply never matches
			// and ends in the exception.
			if (item.getId().equals(userStatusId)) {
				return item;
			}
		}
		throw new UserStatusNotFoundException(userStatusId);
	}
	
	public static UserStatus getUserStatus(String name) {
		for (UserStatus item : UserStatus.values()) {
			if (item.getName().equals(name)) {
				return item;
			}
		}

		throw new UserStatusNotFoundException(name);
	}
}
