package pl.draberix.hetman.ext.core;

import java.util.Arrays;
import java.util.List;

import pl.draberix.hetman.extension.plugin.feature.importer.Importer;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.util.Util;

/**
 * Base of the core importers: the file extensions read, the importing user and the import log.
 */
public abstract class CoreImporter extends CoreFeature implements Importer {

	private final List<String> extensionsList;

	protected CoreImporter(final String label, final String description, final List<String> extensionsList) {
		super(label, description);
		// The list is kept as given. OfficeImporter takes its first entry, minus the dot, as the
		// format name.
		this.extensionsList = extensionsList;
	}

	protected CoreImporter(final String label, final String description, final String... extensions) {
		// Arrays.asList wraps the extensions in a fixed-size list.
		this(label, description, Arrays.asList(extensions));
	}

	public List<String> getExtensionsList() {
		return extensionsList;
	}

	/**
	 * The importing user is the one logged in (session attribute <code>user</code>).
	 */
	protected static User getUser(final Environment env) {
		return (User) env.getAttribute("user");
	}

	/**
	 * Creates a new import log file in the user log directory and returns its path.
	 */
	protected static String createLogFileName() {
		return Util.getTemporaryLogFile("import_", ".log");
	}
}
