/*
 * Parses RTF with Swing's RTFEditorKit into a fresh default document. It reads through the base
 * class's UTF-8 reader and inserts at offset 0, then returns the document's whole text from 0 to
 * its length.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Extracts textual content from *.rtf file.
 *
 */
public class RtfExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		RTFEditorKit kit = new RTFEditorKit();
		Document doc = kit.createDefaultDocument();
		kit.read(getInputStreamReader(file), doc, 0);
		String fileContents = doc.getText(0, doc.getLength());
		return fileContents;
	}
}
