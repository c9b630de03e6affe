/*
 * Defines a placeholder action whose constructor passes the base class its own class name, a null
 * label, a description string and a button image path.
 */
package pl.draberix.hetman.ext.test;

import pl.draberix.hetman.extension.plugin.feature.action.AbstractAction;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;

public class TestAction extends AbstractAction {
	public static final String LABEL = null;
	public static final String DESCRIPTION = "test_message_1";
	public static final String BUTTON = "/hetman/public/pl/draberix/hetman/ext/test/public/button.gif";

	public TestAction() {
		super(TestAction.class.getName(), LABEL, DESCRIPTION, BUTTON);
	}
	
	public String execute(Environment environment) {
		// Execution does no work and returns null.
		return null;
	}
}
