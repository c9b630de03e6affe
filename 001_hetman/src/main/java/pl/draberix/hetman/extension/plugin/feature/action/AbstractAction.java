/*
 * Keeps an action's name, label and description message ids and button URL, fixed at construction;
 * a subclass supplies only execute.
 */
package pl.draberix.hetman.extension.plugin.feature.action;

/**
 * Action holding its name, label and description message ids and button URL.
 */
public abstract class AbstractAction implements Action {

	public static final String PARAMETER_PREFIX = "action_";

	private final String name;
	private final String label;
	private final String description;
	private final String button;

	public AbstractAction(final String name, final String label, final String description, final String button) {
		this.name = name;
		this.label = label;
		this.description = description;
		this.button = button;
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

	public String getButton() {
		return button;
	}

	/**
	 * Name "a" gives "action_a", the request parameter that marks this action's button.
	 */
	public String getParameterName() {
		return PARAMETER_PREFIX + name;
	}
}
