package pl.draberix.hetman.exceptions;

/**
 * The message is the preset name that was looked up.
 */
public class TranslationContractFilterPresetNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 553432269748325294L;

	/**
	 * The preset name becomes getMessage() as is, with no "Name: " prefix.
	 */
	public TranslationContractFilterPresetNotFoundException(String presetName) {
		super(presetName);
	}
}
