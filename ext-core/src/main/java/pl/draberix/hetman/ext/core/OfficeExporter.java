/*
 * exportFile copies the panel's unit filter, opens a log, has the subclass build a DocExporter for
 * the target path, points it at the archived source file and runs a DocCreator over the filter.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.ExportException;
import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.utils.Util;
import pl.draberix.hetman.openoffice.commons.utils.creators.DocCreator;

/**
 * Exports the filtered units of one document into a copy of the office file it was imported from
 * (kept in the document archive), through OpenOffice (<code>DocCreator</code> over a
 * <code>DocExporter</code>).
 */
public abstract class OfficeExporter extends CoreExporter {

	protected OfficeExporter(final String label, final String description, final String fileExtension) {
		super(label, description, fileExtension);
	}

	/**
	 * Returns the exporter writing into <code>targetFile</code>.
	 */
	protected abstract DocExporter createDocExporter(String targetFile, Logger logger);

	public ExportingResult exportFile(final String localPath, final String logFileName, final User user,
			final Environment env) {
		UnitFilter filter = getUnitFilter(env);
		// The log is opened before anything can fail, so the finally block always has a logger to
		// close.
		Logger logger = openLog(logFileName);
		try {
			DocExporter exporter = createDocExporter(localPath, logger);
			try {
				exporter.setFileName(Util.getDocumentFile(
						DocumentDAO.getInstance().selectDocument(filter.getDocumentId())).getAbsolutePath());
			} catch (DocumentNotFoundException e) {
				// A missing archived file is logged under its code and rethrown as
				// ExportException, while the finally block still releases the log file.
				logger.severe("E0087");
				throw new ExportException("E0087", e);
			}
			exporter.setDocumentId(filter.getDocumentId());
			DocCreator creator = new DocCreator(filter, user.getId(), exporter);
			// startup comes before run, and the result is read only after run returns.
			creator.startup();
			creator.run();
			ExportingResult result = creator.getExportingResult();
			// The creator's counts and elapsed time are kept, but the log name reported is
			// logFileName, the file this export wrote.
			return new ExportingResult(result.getExportedCount(), result.getSkippedCount(), logFileName,
					result.getElapsedTime());
		} finally {
			closeLog(logger);
		}
	}
}
