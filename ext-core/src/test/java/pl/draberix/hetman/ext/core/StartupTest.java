package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pl.draberix.hetman.extension.plugin.feature.FeatureGroup;
import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.LifecycleFacade;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.view.web.Util;

/**
 * The start-up of the program loads the plug-ins of the extension directory: the test plug-in's
 * action is offered to an editor with its own message, and the core plug-in's importers are there.
 */
public class StartupTest {

	@Test
	public void startupLoadsBothPlugins() {
		LifecycleFacade.getInstance().startup();
		List<Action> actions = FeatureFacade.getInstance().getActionList(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT);
		assertEquals("pl.draberix.hetman.ext.test.TestAction", actions.get(0).getName());
		assertEquals("Test action", Util.getMessage(actions.get(0).getDescription(), "en-US"));
		assertTrue(FeatureFacade.getInstance().getImporterList(Role.EDITOR).size() > 0);
	}

}
