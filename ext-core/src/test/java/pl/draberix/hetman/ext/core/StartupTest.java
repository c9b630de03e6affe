package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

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
 * The loggers it configures keep their file handlers after a garbage collection.
 */
public class StartupTest {

	@Test
	public void startupLoadsBothPlugins() {
		LifecycleFacade.getInstance().startup();
		List<Action> actions = FeatureFacade.getInstance().getActionList(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT);
		// The test plug-in's action must be the first one offered to an editor in this group.
		assertEquals("pl.draberix.hetman.ext.test.TestAction", actions.get(0).getName());
		assertEquals("Test action", Util.getMessage(actions.get(0).getDescription(), "en-US"));
		assertTrue(FeatureFacade.getInstance().getImporterList(Role.EDITOR).size() > 0);
		// The logging manager keeps loggers only weakly, so a configured logger that was collected
		// would come back from getLogger without its handlers. Collecting first makes that show.
		System.gc();
		for (String name : new String[]{"pl.draberix.hetman", "pl.draberix.translators.ws", "pl.draberix.hetman.i18n", "pl.draberix.tasks.taskmanager"}) {
			boolean fileHandler = false;
			for (Handler handler : Logger.getLogger(name).getHandlers())
				fileHandler |= handler instanceof FileHandler;
			assertTrue(name, fileHandler);
		}
	}

}
