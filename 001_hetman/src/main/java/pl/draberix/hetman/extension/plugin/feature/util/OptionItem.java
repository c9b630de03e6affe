package pl.draberix.hetman.extension.plugin.feature.util;

/**
 * One choice of an {@link Option}: its value and the message id of its label.
 */
public class OptionItem {

	/**
	 * The value is what the option's parameter receives. The label is a message id.
	 */
	private final String value;
	private final String label;

	public OptionItem(final String value, final String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
