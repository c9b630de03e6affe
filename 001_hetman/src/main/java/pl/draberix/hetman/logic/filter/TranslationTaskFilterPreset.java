/*
 * Lists the two presets of a translation task filter, each with a lookup name and a description
 * key built from a shared prefix, for example "translationtaskfilter_null".
 */
package pl.draberix.hetman.logic.filter;

import pl.draberix.hetman.exceptions.TranslationTaskFilterPresetNotFoundException;

public enum TranslationTaskFilterPreset {
	DISABLED("disabled"), NULL("null");
	
	public static final String DESCRIPTION_PREFIX = "translationtaskfilter_";
	
	private String name;
	
	TranslationTaskFilterPreset(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return DESCRIPTION_PREFIX + name;
	}
	
	/**
	 * Finds a preset by its name. null is mapped to "null" and so to NULL, and an unknown name
	 * throws the not-found exception.
	 */
	public static TranslationTaskFilterPreset getTranslationTaskFilterPreset(String presetName) {
		if (presetName == null) {
			presetName = "null";
		}
		
		for (TranslationTaskFilterPreset preset : values()) {
			if (preset.getName().equals(presetName)) {
				return preset;
			}
		}
		throw new TranslationTaskFilterPresetNotFoundException(presetName);
	}
}
