package pl.draberix.hetman.extension.plugin.feature.util;

import java.util.List;

/**
 * A setting of a feature shown to the user: a parameter name, label and description message ids,
 * an initial value and the items to choose from.
 */
public class Option {

	/**
	 * name is the parameter the chosen value is read under. label and description are message ids,
	 * not shown text.
	 */
	private final String name;
	private final String label;
	private final String description;
	private final String initialValue;
	/**
	 * The item list is kept as given, not copied, so later changes by the caller show through
	 * getItemList.
	 */
	private final List<OptionItem> itemList;

	public Option(final String name, final String label, final String description, final String initialValue,
			final List<OptionItem> itemList) {
		this.name = name;
		this.label = label;
		this.description = description;
		this.initialValue = initialValue;
		this.itemList = itemList;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public List<OptionItem> getItemList() {
		return itemList;
	}
}
