/*
 * Plugs the XLS importer into OfficeImporter, which calls createDocImporter once for each
 * importFile and passes it that import's log.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.importer.xls.OOXlsImporter;

/**
 * Imports spreadsheets (<code>OOXlsImporter</code>).
 */
public class SpreadsheetImporter extends OfficeImporter {

	public SpreadsheetImporter() {
		// OfficeImporter records the first listed extension, without its dot, as the document's
		// format, so the order of this list matters.
		super("core_importer_spreadsheet", "core_importer_spreadsheet_description", OOXlsImporter.filenameExtensions());
	}

	@Override
	protected DocImporter createDocImporter(final Logger logger) {
		return new OOXlsImporter(logger);
	}
}
