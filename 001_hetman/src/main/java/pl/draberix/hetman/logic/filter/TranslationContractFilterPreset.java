package pl.draberix.hetman.logic.filter;

import pl.draberix.hetman.exceptions.TranslationContractFilterPresetNotFoundException;

/**
 * Names the two preset states of a translation contract filter and gives each a lookup name and a
 * description key built from a shared prefix, such as "translationcontractfilter_disabled".
 */
public enum TranslationContractFilterPreset {
	DISABLED("disabled"), NULL("null");
	
	public static final String DESCRIPTION_PREFIX = "translationcontractfilter_";
	
	private String name;
	
	TranslationContractFilterPreset(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return DESCRIPTION_PREFIX + name;
	}
	
	/**
	 * A null name is treated as "null", so it resolves to NULL. Any other name that matches no
	 * preset raises the not-found exception.
	 */
	public static TranslationContractFilterPreset getTranslationContractFilterPreset(String presetName) {
		if (presetName == null) {
			presetName = "null";
		}
		
		for (TranslationContractFilterPreset preset : values()) {
			if (preset.getName().equals(presetName)) {
				return preset;
			}
		}
		throw new TranslationContractFilterPresetNotFoundException(presetName);
	}
}
