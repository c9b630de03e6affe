/*
 * Reads the TMX file at localPath through a Reader and hands it, with the four option values, to
 * TmxImport under the environment's user. A document created without a parent gets sourceName as
 * its source URL when the header gave none, and that URL is saved at once. The result lists the
 * single document filled, the imported and skipped unit counts, the log file and the elapsed time,
 * and it has no source language.
 */
package pl.draberix.hetman.ext.core;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.exceptions.IORuntimeException;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.util.Util;

/**
 * Imports a TMX file (<code>TmxImport</code>) into <code>parent</code>, or into a new document made
 * from the TMX header.
 */
public class TmxImporter extends CoreImporter {

	/**
	 * These are option keys shared by getOptionList and the getBoolean reads in importFile.
	 */
	public static final String CONTINUE_ON_ERROR = "continueOnError";
	public static final String IMPORT_AUTHOR = "importAuthor";
	public static final String IMPORT_QUALITY_LEVEL = "importQualityLevel";
	public static final String IMPORT_DOCUMENT_TYPE = "importDocumentType";

	public TmxImporter() {
		super("core_importer_tmx", "core_importer_tmx_description", ".tmx");
	}

	/**
	 * The switches of <code>TmxImport</code>, initially as its reader constructor sets them.
	 */
	@Override
	public List<Option> getOptionList() {
		// By default the import continues past errors and keeps document types, but skips authors
		// and quality levels.
		List<Option> options = new ArrayList<Option>();
		options.add(createBooleanOption(CONTINUE_ON_ERROR, true));
		options.add(createBooleanOption(IMPORT_AUTHOR, false));
		options.add(createBooleanOption(IMPORT_QUALITY_LEVEL, false));
		options.add(createBooleanOption(IMPORT_DOCUMENT_TYPE, true));
		return options;
	}

	/**
	 * A new document without a source name in the TMX header is named <code>sourceName</code>;
	 * <code>resegment</code> and <code>statsgeneration</code> are not used.
	 */
	public ImportingResult importFile(final Document parent, final String localPath, final String fileLocalPath,
			final String sourceName, final Long fileSize, final Environment env, final boolean resegment,
			final boolean statsgeneration) {
		long start = System.currentTimeMillis();
		User user = getUser(env);
		String logFileName = createLogFileName();
		Logger logger = openLog(logFileName);
		// Try-with-resources closes the reader before the finally block closes the log. An
		// IOException from opening, reading or closing is rethrown unchecked as
		// IORuntimeException.
		try (Reader reader = Util.getReader(Util.getFileInputStream(localPath))) {
			TmxImport tmxImport = new TmxImport(reader, user.getId(), parent, getBoolean(env, CONTINUE_ON_ERROR),
					getBoolean(env, IMPORT_AUTHOR), getBoolean(env, IMPORT_QUALITY_LEVEL),
					getBoolean(env, IMPORT_DOCUMENT_TYPE), false, false, null, logger);
			tmxImport.run();
			Document document = tmxImport.getDocument();
			// With a parent, nothing is renamed; otherwise the new URL is stored through
			// DocumentDAO right away.
			if (parent == null && document.getDocumentSrcUrl() == null) {
				document.setDocumentSrcUrl(sourceName, user.getId());
				DocumentDAO.getInstance().updateDocument(document);
			}
			List<Long> documentIdList = new ArrayList<Long>();
			documentIdList.add(document.getId());
			// The source language stays null here, whereas OfficeImporter passes on the one that
			// TmxCreator reports.
			return new ImportingResult(documentIdList, tmxImport.getImportedUnitCount(),
					tmxImport.getSkippedUnitCount(), logFileName, null, System.currentTimeMillis() - start);
		} catch (IOException e) {
			throw new IORuntimeException(e);
		} finally {
			closeLog(logger);
		}
	}
}
