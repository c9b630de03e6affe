/*
 * Reads a Visio drawing from a file stream with POI's HDGF VisioTextExtractor and returns its
 * text. Failures reach the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.hdgf.extractor.VisioTextExtractor;

/**
 * Extracts textual content from *.vsd file.
 *
 */
public class VsdExtractor extends AbstractExtractor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String extractText(File file) throws Exception {
		VisioTextExtractor extractor = new VisioTextExtractor(getFileInputStream(file));
		return extractor.getText();
	}
}
