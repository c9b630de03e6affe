package pl.draberix.hetman.extension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.ExtensionLoadException;
import pl.draberix.hetman.exceptions.ExtensionRegisterException;
import pl.draberix.hetman.exceptions.ExtensionRegistryIOException;
import pl.draberix.hetman.exceptions.PluginLoadException;
import pl.draberix.hetman.extension.plugin.AbstractPlugin;
import pl.draberix.hetman.logic.Configuration;
import pl.draberix.hetman.util.Util;

/**
 * Loads the plug-ins, one jar each, of an extension directory.
 * <p>
 * A plug-in jar names its plug-in class, a subclass of <code>AbstractPlugin</code> with a public
 * no-argument constructor, in the main attribute {@value #PLUGIN_ATTRIBUTE} of its manifest. For
 * each jar the manager
 * <ul>
 * <li>unpacks the entries below a <code>public</code> directory into the web directory and those
 * below a <code>private</code> directory into the private directory, keeping their paths (so
 * <code>pl/draberix/hetman/ext/test/public/button.gif</code> is served as
 * <code>/hetman/public/pl/draberix/hetman/ext/test/public/button.gif</code>);</li>
 * <li>loads the entry {@value #MESSAGES} of the plug-in class's package, if there is one, into the
 * message registry;</li>
 * <li>loads the plug-in class with a class loader of its own, whose parent is the application's,
 * and calls <code>register()</code>.</li>
 * </ul>
 * Before the first plug-in, the application's own messages (the resource {@value #MESSAGES}) are
 * loaded. A plug-in class already loaded is skipped, so loading a directory again registers
 * nothing twice. After each load the registry file lists the loaded plug-ins with their jars.
 */
public class ExtensionManager {

	public static final String PLUGIN_ATTRIBUTE = "Hetman-Plugin";

	public static final String MESSAGES = "messages.tmx";

	private static final String JAR_EXTENSION = "jar";

	private static final String PUBLIC_DIRECTORY = "/public/";

	private static final String PRIVATE_DIRECTORY = "/private/";

	/** Loaded plug-in class name to jar path, as written to the registry file. */
	private final Properties registry = new Properties();

	/**
	 * Guarded by the synchronized loadExtensions, its only reader and writer.
	 */
	private boolean messagesLoaded = false;

	/**
	 * Loads the plug-in jars of <code>directory</code> in the order of their names.
	 */
	public synchronized void loadExtensions(final String directory) {
		// Reaching Root here rather than in a field or constructor keeps construction free of
		// Root.getInstance(), as Ext requires.
		Configuration configuration = Root.getInstance().getLogic().getConfiguration();
		if (!messagesLoaded) {
			loadMessages(Util.getResourceStream(MESSAGES));
			// Set only after loading succeeds, so if the application messages fail to load, the
			// next call tries again.
			messagesLoaded = true;
		}
		List<String> jarNames = Util.getFilesWithExtension(JAR_EXTENSION, directory);
		// Sorting makes the order repeatable; when a.jar and b.jar name the same class, a.jar wins
		// and b.jar is skipped.
		Collections.sort(jarNames);
		for (String jarName : jarNames) {
			loadExtension(jarName, configuration);
		}
		// Reached only if every jar loaded. An exception from one jar skips the later jars and
		// leaves the registry file unwritten.
		saveRegistry(configuration.getExtensionRegistry());
	}

	private void loadExtension(final String jarName, final Configuration configuration) {
		try (JarFile jar = new JarFile(jarName)) {
			Manifest manifest = jar.getManifest();
			// A jar without a manifest is rejected in the same way as one without the attribute.
			String className = manifest == null ? null : manifest.getMainAttributes().getValue(PLUGIN_ATTRIBUTE);
			if (className == null) {
				throw new PluginLoadException("No " + PLUGIN_ATTRIBUTE + " attribute in the manifest of " + jarName);
			}
			// Checked before unpacking, so loading again neither rewrites files nor calls
			// register() twice.
			if (registry.containsKey(className)) {
				Logger.getLogger("pl.draberix.hetman").fine("Plug-in already loaded: " + className + " (" + jarName + ")");
				return;
			}
			// Files unpacked here stay on disk even if creating or registering the plug-in then
			// fails.
			unpackResources(jar, configuration);
			AbstractPlugin plugin = createPlugin(className, jarName);
			JarEntry messages = jar.getJarEntry(
					className.substring(0, className.lastIndexOf('.') + 1).replace('.', '/') + MESSAGES);
			if (messages != null) {
				// Messages are loaded before register(), so the plug-in's texts are in the
				// registry while it registers.
				loadMessages(jar.getInputStream(messages));
			}
			try {
				plugin.register();
			} catch (RuntimeException e) {
				throw new ExtensionRegisterException("Cannot register plug-in " + className, e);
			}
			// Recorded only after register() succeeds, so a plug-in that failed is tried again on
			// the next load.
			registry.setProperty(className, jarName);
			Logger.getLogger("pl.draberix.hetman").info("Plug-in loaded: " + className + " (" + jarName + ")");
		} catch (IOException e) {
			throw new ExtensionLoadException("Cannot read extension " + jarName, e);
		}
	}

	private void unpackResources(final JarFile jar, final Configuration configuration) throws IOException {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			String root;
			if (entry.isDirectory()) {
				continue;
			} else if (entry.getName().contains(PUBLIC_DIRECTORY)) {
				root = configuration.getWebDirectory();
			} else if (entry.getName().contains(PRIVATE_DIRECTORY)) {
				root = configuration.getPrivateDirectory();
			} else {
				continue;
			}
			// The full entry name is kept, including the part before "/public/".
			File file = new File(root, entry.getName());
			file.getParentFile().mkdirs();
			try (InputStream in = jar.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
				Util.copy(in, out);
			}
		}
	}

	private AbstractPlugin createPlugin(final String className, final String jarName) throws IOException {
		// The loader stays open: the plug-in's classes are used as long as the application runs.
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(jarName).toURI().toURL()},
				ExtensionManager.class.getClassLoader());
		try {
			// initialize=true runs the plug-in's static initializers here; their errors surface as
			// LinkageError.
			return Class.forName(className, true, loader).asSubclass(AbstractPlugin.class)
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			throw new PluginLoadException("Cannot create plug-in " + className + " of " + jarName, e);
		}
	}

	private void loadMessages(final InputStream in) {
		try (Reader reader = Util.getReader(in)) {
			Root.getInstance().getLogic().getMessageRegistry().loadMessagesFromTmx(reader);
		} catch (IOException e) {
			throw new ExtensionLoadException("Cannot read messages", e);
		}
	}

	private void saveRegistry(final String registryFileName) {
		File registryFile = new File(registryFileName);
		// A bare file name has no parent and is written to the working directory.
		if (registryFile.getParentFile() != null) {
			registryFile.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(registryFile)) {
			// The whole file is rewritten with every loaded plug-in, and store() adds a timestamp
			// comment line.
			registry.store(out, "Loaded plug-ins: plug-in class = jar");
		} catch (IOException e) {
			throw new ExtensionRegistryIOException("Cannot write extension registry " + registryFileName, e);
		}
	}
}
