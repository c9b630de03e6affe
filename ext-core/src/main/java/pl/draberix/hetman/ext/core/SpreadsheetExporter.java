/*
 * Plugs the XLS exporter into OfficeExporter. The constructor registers its label and description
 * keys with the single .xls extension, and createDocExporter supplies each export's writer.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.exporter.xls.OOXlsExporter;

/**
 * Exports into spreadsheets (Excel 97) (<code>OOXlsExporter</code>).
 */
public class SpreadsheetExporter extends OfficeExporter {

	public SpreadsheetExporter() {
		super("core_exporter_spreadsheet", "core_exporter_spreadsheet_description", ".xls");
	}

	@Override
	protected DocExporter createDocExporter(final String targetFile, final Logger logger) {
		// This builds a new exporter on each call, bound to that call's target file and logger.
		return new OOXlsExporter(targetFile, logger);
	}
}
