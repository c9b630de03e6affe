/*
 * Plugs the DOC importer into OfficeImporter, which calls createDocImporter once for each
 * importFile and passes it that import's log.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.importer.doc.OODocImporter;

/**
 * Imports Writer documents (<code>OODocImporter</code>).
 */
public class TextDocumentImporter extends OfficeImporter {

	public TextDocumentImporter() {
		// OfficeImporter records the first listed extension, without its dot, as the document's
		// format, so the order of this list matters.
		super("core_importer_text_document", "core_importer_text_document_description", OODocImporter.filenameExtensions());
	}

	@Override
	protected DocImporter createDocImporter(final Logger logger) {
		return new OODocImporter(logger);
	}
}
