package pl.draberix.synat.aligner.extractor;

import java.io.BufferedReader;
import java.io.File;

/**
 * Extracts textual content from *.txt file, adding Windows line terminators.
 *
 */
public class TxtExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		String fileContents = "";
		BufferedReader reader = new BufferedReader(getInputStreamReader(file));
		// ready() only tells whether a read will not block, so the loop can end before end of file
		// on some streams.
		while (reader.ready()) {
			// Every line, the last one included, gets a CRLF terminator whatever the file
			// originally used.
			fileContents += reader.readLine() + "\r\n";
		}
		reader.close();
		return fileContents;
	}
}
