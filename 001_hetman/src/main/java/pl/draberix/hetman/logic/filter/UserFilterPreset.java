/*
 * Maps preset names to a small fixed set of enum values, where a null name maps to NULL and
 * getDescription prefixes the name with userfilter_.
 */
package pl.draberix.hetman.logic.filter;

import pl.draberix.hetman.exceptions.UserFilterPresetNotFoundException;

public enum UserFilterPreset {
	DISABLED("disabled"),
	NULL("null");
	public static final String DESCRIPTION_PREFIX = "userfilter_";
	private String name;

	UserFilterPreset(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return DESCRIPTION_PREFIX + name;
	}

	/**
	 * Matching uses case-sensitive equals, so the string "null" also returns NULL, while
	 * "Disabled" or any other unknown non-null name throws UserFilterPresetNotFoundException.
	 */
	public static UserFilterPreset getUserFilterPreset(String presetName) {
		if (presetName == null) {
			return NULL;
		} else {
			for (UserFilterPreset preset : UserFilterPreset.values()) {
				if (preset.getName().equals(presetName)) {
					return preset;
				}
			}
		}
		throw new UserFilterPresetNotFoundException(presetName);
	}
}
