package pl.draberix.hetman.exceptions;

/**
 * The message is the preset name that was looked up.
 */
public class UserFilterPresetNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 3181751677616887083L;

	/**
	 * The preset name becomes getMessage() unchanged; no cause is attached.
	 */
	public UserFilterPresetNotFoundException(String presetName) {
		super(presetName);
	}
}
