package pl.draberix.synat.aligner.extractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Extract text from given document file in all extracts.
 *
 */
public abstract class AbstractExtractor {
	/**
	 * Subclasses return the plain text of the file and may throw on unreadable or malformed input.
	 */
	public abstract String extractText(File file) throws Exception;

	protected FileInputStream getFileInputStream(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}
	
	/**
	 * Decodes the file with the charset picked by detectCharset, which is always UTF-8, whatever
	 * the file's real encoding.
	 */
	protected InputStreamReader getInputStreamReader(File file) throws FileNotFoundException {
		FileInputStream fis = getFileInputStream(file);
		InputStreamReader reader = new InputStreamReader(fis, detectCharset(file));
		return reader;
	}

	/**
	 * Detects charset in the point of the reader.
	 * Currently it returns UTF-8.
	 * @param file
	 * @return
	 */
	private Charset detectCharset(File file) {
		return Charset.forName("UTF-8");
	}

}
