/*
 * Plugs the PPT importer into OfficeImporter, which calls createDocImporter once for each
 * importFile and passes it that import's log.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.importer.ppt.OOPptImporter;

/**
 * Imports presentations (<code>OOPptImporter</code>).
 */
public class PresentationImporter extends OfficeImporter {

	public PresentationImporter() {
		// OfficeImporter records the first listed extension, without its dot, as the document's
		// format, so the order of this list matters.
		super("core_importer_presentation", "core_importer_presentation_description", OOPptImporter.filenameExtensions());
	}

	@Override
	protected DocImporter createDocImporter(final Logger logger) {
		return new OOPptImporter(logger);
	}
}
