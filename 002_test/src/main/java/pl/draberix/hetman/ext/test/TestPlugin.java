/*
 * On registration, the plugin creates one test action and adds it to the shared feature registry.
 * It then binds the action to the editor role's variant actions group.
 */
package pl.draberix.hetman.ext.test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.extension.plugin.AbstractPlugin;
import pl.draberix.hetman.extension.plugin.feature.FeatureGroup;
import pl.draberix.hetman.extension.plugin.feature.FeatureRegistry;
import pl.draberix.hetman.logic.Role;

public class TestPlugin extends AbstractPlugin {

	public TestPlugin() {
	}

	public void register() {
		TestAction testAction = new TestAction();

		FeatureRegistry fr = Root.getInstance().getExt().getFeatureRegistry();
		fr.addFeature(testAction);
		// The binding refers to the action by the name returned from getName, not by the object
		// itself.
		fr.bindFeature(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT, testAction.getName());
	}

	/**
	 * Nothing is removed from the registry here.
	 */
	public void unregister() {
	}
}
