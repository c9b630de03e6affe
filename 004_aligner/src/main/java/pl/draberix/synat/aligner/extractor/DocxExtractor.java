/*
 * Lets Apache POI's ExtractorFactory pick an extractor from the file's content rather than its
 * extension, and returns that extractor's text. Any failure, even an Error, is caught and shown as
 * a stack trace in a message dialog, and null is returned instead.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;

import org.apache.poi.POITextExtractor;
import org.apache.poi.extractor.ExtractorFactory;

/**
 * Extracts textual content from *.docx file.
 *
 */
public class DocxExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		String text = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			POITextExtractor poitex = ExtractorFactory.createExtractor(fis);
			text = poitex.getText();
			fis.close();
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(null, getStackTrace(e));
		}
		return text;
	}
	
	/**
	 * Renders the full stack trace into a string by printing it into an in-memory stream.
	 */
	private String getStackTrace(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return baos.toString();
	}

}
