/*
 * Plugs the DOC exporter into OfficeExporter. The constructor registers its label and description
 * keys with the single .doc extension, and createDocExporter supplies each export's writer.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.exporter.doc.OODocExporter;

/**
 * Exports into Writer documents (Word 97) (<code>OODocExporter</code>).
 */
public class TextDocumentExporter extends OfficeExporter {

	public TextDocumentExporter() {
		super("core_exporter_text_document", "core_exporter_text_document_description", ".doc");
	}

	@Override
	protected DocExporter createDocExporter(final String targetFile, final Logger logger) {
		// This builds a new exporter on each call, bound to that call's target file and logger.
		return new OODocExporter(targetFile, logger);
	}
}
