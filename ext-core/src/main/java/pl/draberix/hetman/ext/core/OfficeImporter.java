package pl.draberix.hetman.ext.core;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.commons.utils.Util;
import pl.draberix.hetman.openoffice.commons.utils.creators.TmxCreator;

/**
 * Imports an office document through OpenOffice (<code>TmxCreator</code> over a
 * <code>DocImporter</code>) into <code>parent</code> or a new document named
 * <code>sourceName</code>. The file is then moved into the document archive, where the exporters
 * find it, and its pictures next to it.
 */
public abstract class OfficeImporter extends CoreImporter {

	protected OfficeImporter(final String label, final String description, final List<String> extensionsList) {
		super(label, description, extensionsList);
	}

	protected abstract DocImporter createDocImporter(Logger logger);

	/**
	 * The language of the text, or detected paragraph by paragraph.
	 */
	@Override
	public List<Option> getOptionList() {
		List<Option> options = new ArrayList<Option>();
		options.add(createLanguageOption());
		return options;
	}

	/**
	 * The document is always split into sentences (<code>resegment</code> is not used);
	 * <code>statsgeneration</code> records its size. The format recorded is the importer's first
	 * extension without the dot, as translation competence selectors name it.
	 */
	public ImportingResult importFile(final Document parent, final String localPath, final String fileLocalPath,
			final String sourceName, final Long fileSize, final Environment env, final boolean resegment,
			final boolean statsgeneration) {
		// Each import writes its own new log file, which the result names.
		String logFileName = createLogFileName();
		Logger logger = openLog(logFileName);
		try {
			// true forces sentence splitting whatever resegment says. substring(1) drops the dot,
			// for example ".ppt" gives "ppt".
			TmxCreator creator = new TmxCreator(parent, getUser(env), localPath, sourceName, getValue(env, LANGUAGE),
					createDocImporter(logger), true, statsgeneration, getExtensionsList().get(0).substring(1));
			creator.startup();
			creator.run();
			ImportingResult result = creator.getImportingResult();
			// An import that produced no document fails here, before any file is moved.
			if (result.getImportedDocumentIdList().isEmpty()) {
				throw new ImportException("E0087");
			}
			// Only the first document id names the archived file and its pictures.
			Long documentId = result.getImportedDocumentIdList().get(0);
			Util.renameFile(localPath, sourceName, documentId);
			// Pictures are moved only when the creator reports a picture directory.
			if (creator.getImageDirectoryPath() != null) {
				Util.moveDirectory(creator.getImageDirectoryPath(), documentId);
			}
			// The result is rebuilt so that it carries this import's log file.
			return new ImportingResult(result.getImportedDocumentIdList(), result.getImportedUnitCount(),
					result.getSkippedUnitCount(), logFileName, result.getSrcLanguage(), result.getElapsedTime());
		} finally {
			closeLog(logger);
		}
	}
}
