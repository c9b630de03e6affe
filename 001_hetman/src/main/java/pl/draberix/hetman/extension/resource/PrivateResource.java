package pl.draberix.hetman.extension.resource;

import pl.draberix.hetman.Root;

/**
 * Location of the private resources of plug-ins: the entries under a <code>private</code>
 * directory of a plug-in jar are unpacked below {@link #ROOT} with their full paths.
 */
public class PrivateResource {

	/**
	 * The directory the setting <code>private.directory</code> names.
	 */
	public static final String ROOT = Root.getInstance().getLogic().getConfiguration().getPrivateDirectory();
}
