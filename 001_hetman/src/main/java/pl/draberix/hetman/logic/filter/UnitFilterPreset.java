/*
 * Defines the two unit filter presets with their lookup names and description keys, such as
 * "unitfilter_disabled".
 */
package pl.draberix.hetman.logic.filter;

import pl.draberix.hetman.exceptions.UnitFilterPresetNotFoundException;

public enum UnitFilterPreset {
	DISABLED("disabled"), NULL("null");
	
	public static final String DESCRIPTION_PREFIX = "unitfilter_";
	
	private String name;
	
	UnitFilterPreset(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return DESCRIPTION_PREFIX + name;
	}
	
	/**
	 * Has no null mapping: a null name matches no preset, because equals(null) is false, and so
	 * raises the not-found exception.
	 */
	public static UnitFilterPreset getUnitFilterPreset(String presetName) {
		for (UnitFilterPreset preset : values()) {
			if (preset.getName().equals(presetName)) {
				return preset;
			}
		}
		throw new UnitFilterPresetNotFoundException(presetName);
	}
}
