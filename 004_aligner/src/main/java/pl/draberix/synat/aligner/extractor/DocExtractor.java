/*
 * Reads a binary Word file through Apache POI's HWPF document model and returns all its text from
 * WordExtractor. Any read or parse failure is thrown to the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * Extracts textual content from *.doc file.
 *
 */
public class DocExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		WordExtractor wordExtractor = new WordExtractor(new HWPFDocument(getFileInputStream(file)));
		return wordExtractor.getText();
	}
}
