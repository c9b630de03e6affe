/*
 * Writes the units picked by the environment's unit filter to a plain text file at the given path
 * through TxtExport, logging into a log file opened for this export.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.extension.plugin.feature.exporter.ExportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.io.exporters.txt.TxtExport;
import pl.draberix.hetman.logic.User;

/**
 * Exports the segments of the filtered units as plain text (<code>TxtExport</code>).
 */
public class TxtExporter extends CoreExporter {

	public TxtExporter() {
		super("core_exporter_txt", "core_exporter_txt_description", ".txt");
	}

	public ExportingResult exportFile(final String localPath, final String logFileName, final User user,
			final Environment env) {
		Logger logger = openLog(logFileName);
		try {
			TxtExport export = new TxtExport(getUnitFilter(env), user.getId(), localPath, logger);
			export.startup();
			export.run();
			ExportingResult result = export.getExportingResult();
			// The result is rebuilt so that it carries this export's log file name, while the
			// counts and elapsed time are the ones TxtExport measured.
			return new ExportingResult(result.getExportedCount(), result.getSkippedCount(), logFileName,
					result.getElapsedTime());
		} finally {
			// Runs even when startup or run throws, so the log is released on failure too.
			closeLog(logger);
		}
	}
}
