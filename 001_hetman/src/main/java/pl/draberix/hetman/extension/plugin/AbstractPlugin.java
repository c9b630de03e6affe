package pl.draberix.hetman.extension.plugin;

/**
 * Base class of a plug-in. The extension manager creates the subclass named in the plug-in jar's
 * manifest through its public no-argument constructor and calls {@link #register()} once.
 */
public abstract class AbstractPlugin {

	/**
	 * Adds the plug-in's features, managers and switches to the application.
	 */
	public abstract void register();

	/**
	 * Removes what {@link #register()} added.
	 */
	public abstract void unregister();
}
