/*
 * Opens a binary PowerPoint file (.ppt or .pps) as an HSLF slide show through Apache POI and
 * returns the text PowerPointExtractor gathers from its slides. Failures are thrown to the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.extractor.PowerPointExtractor;

/**
 * Extracts textual content from *.ppt/*pps file.
 *
 */
public class PpExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		PowerPointExtractor powerPointExtractor = new PowerPointExtractor(new HSLFSlideShow(getFileInputStream(file)));
		return powerPointExtractor.getText();
	}
}
