/*
 * Plugs the PPT exporter into OfficeExporter. The constructor registers its label and description
 * keys with the single .ppt extension, and createDocExporter supplies each export's writer.
 */
package pl.draberix.hetman.ext.core;

import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.exporter.ppt.OOPptExporter;

/**
 * Exports into presentations (PowerPoint 97) (<code>OOPptExporter</code>).
 */
public class PresentationExporter extends OfficeExporter {

	public PresentationExporter() {
		super("core_exporter_presentation", "core_exporter_presentation_description", ".ppt");
	}

	@Override
	protected DocExporter createDocExporter(final String targetFile, final Logger logger) {
		// This builds a new exporter on each call, bound to that call's target file and logger.
		return new OOPptExporter(targetFile, logger);
	}
}
