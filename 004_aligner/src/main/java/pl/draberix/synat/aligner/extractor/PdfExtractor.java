/*
 * Loads the whole PDF with PDFBox, strips the text of all its pages, closes the document and
 * returns the text. Load and parse errors reach the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Extracts textual content from *.pdf file.
 *
 */
public class PdfExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		PDFTextStripper stripper = new PDFTextStripper();
		PDDocument pd = PDDocument.load(file);
		String fileContents = stripper.getText(pd);
		pd.close();
		return fileContents;
	}
}
