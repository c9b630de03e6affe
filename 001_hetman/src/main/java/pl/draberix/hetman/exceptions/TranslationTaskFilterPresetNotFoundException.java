package pl.draberix.hetman.exceptions;

/**
 * The message is the preset name that was looked up.
 */
public class TranslationTaskFilterPresetNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 4242108621897603833L;

	/**
	 * The preset name is the whole message, without a "Name: " prefix.
	 */
	public TranslationTaskFilterPresetNotFoundException(String presetName) {
		super(presetName);
	}
}
