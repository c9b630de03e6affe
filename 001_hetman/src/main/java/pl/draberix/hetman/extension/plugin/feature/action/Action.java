package pl.draberix.hetman.extension.plugin.feature.action;

import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;

/**
 * A feature the user starts with a button.
 */
public interface Action extends Feature {

	/**
	 * Performs the action.
	 *
	 * @return the URL to redirect to, or null to go on with the servlet's own handling
	 */
	String execute(Environment environment);

	/**
	 * Returns the URL of the button image, or null.
	 */
	String getButton();

	/**
	 * Returns the request parameter name of the action's button: "action_" followed by the
	 * feature name, which <code>FeatureFacade.getAction</code> strips again.
	 */
	String getParameterName();
}
