package pl.draberix.hetman.extension.plugin.feature.util;

import java.util.List;

import pl.draberix.hetman.exceptions.ImporterNotFoundException;
import pl.draberix.hetman.extension.plugin.feature.importer.Importer;

/**
 * Helpers for features.
 */
public class Util {

	/**
	 * Proposes an importer for the file <code>filepath</code>; the file's extension decides.
	 */
	public static Importer proposeImporter(final List<Importer> importers, final String filepath) {
		return proposeImporterByExtension(importers, filepath);
	}

	/**
	 * Returns the first importer listing the extension of <code>filepath</code> (with its dot,
	 * ignoring case).
	 *
	 * @throws ImporterNotFoundException when no importer lists it
	 */
	public static Importer proposeImporterByExtension(final List<Importer> importers, final String filepath) {
		String extension = pl.draberix.hetman.util.Util.getFileExtension(filepath);
		for (Importer importer : importers) {
			for (String importerExtension : importer.getExtensionsList()) {
				if (importerExtension.equalsIgnoreCase(extension)) {
					return importer;
				}
			}
		}
		throw new ImporterNotFoundException(filepath);
	}

	/**
	 * Creates a new export log file in the user log directory and returns its path.
	 */
	public static String getExportLogFileName() {
		return pl.draberix.hetman.util.Util.getTemporaryLogFile("export_", ".log");
	}
}
