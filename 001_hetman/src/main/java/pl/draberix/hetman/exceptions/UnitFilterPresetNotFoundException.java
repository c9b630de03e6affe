package pl.draberix.hetman.exceptions;

/**
 * The message is the preset name that was looked up.
 */
public class UnitFilterPresetNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -921973578497321755L;

	/**
	 * The preset name alone is the message; no prefix is added.
	 */
	public UnitFilterPresetNotFoundException(String presetName) {
		super(presetName);
	}
}
