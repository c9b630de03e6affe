package pl.draberix.hetman.extension.plugin.feature.importer;

import java.util.List;

import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.Document;

/**
 * A feature that imports a file into the translation memory.
 */
public interface Importer extends Feature {

	/**
	 * Returns the file extensions the importer reads, each with its leading dot (".txt").
	 */
	List<String> getExtensionsList();

	/**
	 * Imports a file.
	 *
	 * @param parent document the imported documents go into, or null
	 * @param localPath path of the uploaded file on this machine
	 * @param fileLocalPath path of the original file
	 * @param sourceName name of the file as the user gave it
	 * @param fileSize size of the file in bytes
	 * @param env the importer's options
	 * @param resegment whether to split the text into sentences again
	 * @param statsgeneration whether to record the size of the document
	 */
	ImportingResult importFile(Document parent, String localPath, String fileLocalPath, String sourceName,
			Long fileSize, Environment env, boolean resegment, boolean statsgeneration);
}
