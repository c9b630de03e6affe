/*
 * Exercises the feature registry and the extension manager. Three tests build a fresh
 * FeatureRegistry with anonymous actions, checking duplicate names, binding an unknown feature,
 * and binding order per role; the last writes a jar naming CountingPlugin and loads its directory
 * twice, counting register() calls.
 */
package pl.draberix.hetman.extension;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.DuplicateFeatureException;
import pl.draberix.hetman.exceptions.FeatureNotFoundException;
import pl.draberix.hetman.extension.plugin.AbstractPlugin;
import pl.draberix.hetman.extension.plugin.feature.FeatureGroup;
import pl.draberix.hetman.extension.plugin.feature.FeatureRegistry;
import pl.draberix.hetman.extension.plugin.feature.action.AbstractAction;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.Role;

public class ExtensionTest {

	/** Plug-in named by the jar written in {@link #loadTwice()}; counts its registrations. */
	public static class CountingPlugin extends AbstractPlugin {
		/**
		 * The jar holds no classes, so the manager's loader finds this class through its parent
		 * loader and increments this same static field.
		 */
		static int registered = 0;

		public void register() {
			registered++;
		}

		public void unregister() {
		}
	}

	/**
	 * Only the name matters to the registry tests; getParameterName on the result gives "action_"
	 * plus that name.
	 */
	private static AbstractAction action(final String name) {
		return new AbstractAction(name, null, "description", null) {
			public String execute(final Environment environment) {
				return null;
			}
		};
	}

	@Test(expected = DuplicateFeatureException.class)
	public void addTwice() {
		FeatureRegistry registry = new FeatureRegistry();
		registry.addFeature(action("a"));
		registry.addFeature(action("a"));
	}

	@Test(expected = FeatureNotFoundException.class)
	public void bindUnknown() {
		new FeatureRegistry().bindFeature(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT, "a");
	}

	@Test
	public void bindingOrderAndRole() {
		FeatureRegistry registry = new FeatureRegistry();
		registry.addFeature(action("b"));
		registry.addFeature(action("a"));
		registry.bindFeature(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT, "b");
		registry.bindFeature(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT, "a");
		// "b" was bound before "a", so it comes first: the list follows binding order, not name
		// order.
		Assert.assertEquals("b", registry.getFeatureList(Role.EDITOR, FeatureGroup.ACTIONS_VARIANT).get(0).getName());
		Assert.assertEquals("action_a", ((AbstractAction) registry.getFeature("a")).getParameterName());
		// EDITOR's bindings are not seen by USER; a role with no bindings gives an empty list
		// rather than null.
		Assert.assertTrue(registry.getFeatureList(Role.USER, FeatureGroup.ACTIONS_VARIANT).isEmpty());
	}

	@Test
	public void loadTwice() throws Exception {
		File directory = Files.createTempDirectory("extensions").toFile();
		directory.deleteOnExit();
		File jar = new File(directory, "counting.jar");
		jar.deleteOnExit();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue(ExtensionManager.PLUGIN_ATTRIBUTE, CountingPlugin.class.getName());
		// The jar has a manifest but no entries, so nothing is unpacked and no plug-in messages
		// are loaded.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		ExtensionManager manager = Root.getInstance().getExt().getExtensionManager();
		manager.loadExtensions(directory.getPath());
		// The second load finds the class name already in the registry and returns before creating
		// or registering the plug-in.
		manager.loadExtensions(directory.getPath());
		Assert.assertEquals(1, CountingPlugin.registered);
	}
}
