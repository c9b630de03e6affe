/*
 * Opens an OOXML presentation as an openxml4j package by its absolute path rather than as a
 * stream, and returns the slide text gathered by POI's XSLF extractor. Errors go to the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;

/**
 * Extracts textual content from *.pptx file.
 *
 */
public class PptxExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		org.openxml4j.opc.Package p = org.openxml4j.opc.Package.open(file.getAbsolutePath());
		XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(p);
		return extractor.getText();
	}
}
