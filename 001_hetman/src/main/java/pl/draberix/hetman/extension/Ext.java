package pl.draberix.hetman.extension;

import pl.draberix.hetman.extension.plugin.feature.FeatureRegistry;

/**
 * Extension layer: holds the extension manager, which loads the plug-ins, and the registry of the
 * features they contribute.
 * <p>
 * It is created inside the constructor of <code>Root</code>, so neither this constructor nor the
 * constructors of the objects it holds may call <code>Root.getInstance()</code>.
 */
public class Ext {

	/**
	 * volatile is needed for the double-checked lock. Without it, another thread could see a
	 * non-null reference to a partly built object.
	 */
	private volatile ExtensionManager extensionManager;

	private volatile FeatureRegistry featureRegistry;

	public ExtensionManager getExtensionManager() {
		if (extensionManager == null) {
			// To make sure that only one instance is created
			synchronized (Ext.class) {
				if (extensionManager == null) {
					extensionManager = new ExtensionManager();
				}
			}
		}
		return extensionManager;
	}

	public FeatureRegistry getFeatureRegistry() {
		if (featureRegistry == null) {
			// To make sure that only one instance is created
			synchronized (Ext.class) {
				if (featureRegistry == null) {
					featureRegistry = new FeatureRegistry();
				}
			}
		}
		return featureRegistry;
	}
}
