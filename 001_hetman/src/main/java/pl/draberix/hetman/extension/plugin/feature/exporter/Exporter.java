package pl.draberix.hetman.extension.plugin.feature.exporter;

import java.util.List;

import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.User;

/**
 * A feature that exports units from the translation memory to a file.
 */
public interface Exporter extends Feature {

	/**
	 * Writes the export into <code>localPath</code> and its log into <code>logFileName</code>.
	 */
	ExportingResult exportFile(String localPath, String logFileName, User user, Environment env);

	/**
	 * Returns the extensions of the files written, each with its leading dot; the first is the
	 * default.
	 */
	List<String> getFileExtensions();

	/**
	 * Returns the name the exported file is offered under.
	 */
	String getFileName(User user, Environment env);
}
