package pl.draberix.hetman.util.languagerecognizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import pl.draberix.hetman.exceptions.LanguageEncodingDetectionException;
import pl.draberix.hetman.exceptions.LanguageResourcesNotFoundException;
import pl.draberix.hetman.util.Util;
import pl.draberix.hetman.util.languagerecognizer.common.Const;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncoding;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncodingDetectorInterface;
import pl.draberix.hetman.util.languagerecognizer.common.StatisticalLanguageModel;
import pl.draberix.hetman.util.languagerecognizer.detectors.DictionaryLanguageEncodingDetector;
import pl.draberix.hetman.util.languagerecognizer.detectors.HeuristicLanguageEncodingDetector;
import pl.draberix.hetman.util.languagerecognizer.detectors.StatisticalLanguageEncodingDetector;

/**
 * Detect language and encoding of given document
 * (text/grammar rules/plain text/html)taking into
 * account delivered algorithms
 * 
 */
public class LanguageEncodingDetector implements
		LanguageEncodingDetectorInterface {
	// Algorithms able to detect language and encoding
	private HeuristicLanguageEncodingDetector heuristicLanguageEncodingDetector;
	private StatisticalLanguageEncodingDetector statisticalLanguageEncodingDetector;
	private DictionaryLanguageEncodingDetector dictionaryLanguageEncodingDetector;

	// Document language and encoding
	private LanguageEncoding languageEncoding = new LanguageEncoding();

	// Is a document analyzed by language encoding detector algorithms
	// and it's confident about recognized language and encoding
	private boolean isConfident = false;

	/**
	 * Constructor.
	 */
	public LanguageEncodingDetector() {
		// The same LanguageEncoding object and the initial false flag are passed to all three
		// detectors; the flag is passed by value, so later changes to isConfident here never reach
		// them.
		dictionaryLanguageEncodingDetector = new DictionaryLanguageEncodingDetector(
				languageEncoding, isConfident);
		heuristicLanguageEncodingDetector = new HeuristicLanguageEncodingDetector(
				languageEncoding, isConfident);
		statisticalLanguageEncodingDetector = new StatisticalLanguageEncodingDetector(
				languageEncoding, isConfident);
	}

	/**
	 * Analyze a document, delivered as String object
	 * 
	 * @param document
	 *            Document's representation as String object
	 */
	public void analyse(String document) {
		// If document's length is greater than Const.INPUT_SIZE,
		// take only first part of it into consideration
		if (document.length() > Const.INPUT_SIZE) {
			// Only the first Const.INPUT_SIZE (4096) characters are examined, which keeps analysis
			// cost bounded for long documents.
			document = document.substring(0, Const.INPUT_SIZE);
		}
		// The next code lines work as follow:
		// At first /heuristicLanguageEncodingDetector/ analyses
		// a document.
		// If its result is still null, /dictionaryLanguageEncodingDetector/
		// analyses a document.
		// If its result is still null, /statisticalLanguageEncodingDetector/
		// analyses a document.
		heuristicLanguageEncodingDetector.analyse(document);
		// The detector's result replaces this object's languageEncoding, so what
		// getLanguageEncoding returns depends on which detector ran last.
		languageEncoding = heuristicLanguageEncodingDetector
				.getLanguageEncoding();
		isConfident = heuristicLanguageEncodingDetector.isConfident();
		// The dictionary detector runs only when the heuristic one left the result empty, and it
		// receives that empty result as its starting state.
		if (languageEncoding.isNull()) {
			dictionaryLanguageEncodingDetector
					.setLanguageEncoding(languageEncoding);
			dictionaryLanguageEncodingDetector.analyse(document);
			languageEncoding = dictionaryLanguageEncodingDetector
					.getLanguageEncoding();
			isConfident = dictionaryLanguageEncodingDetector.isConfident();
		}
		// The statistical detector is the last fallback; if it also leaves the result empty, that
		// empty result is what callers get.
		if (languageEncoding.isNull()) {
			statisticalLanguageEncodingDetector
					.setLanguageEncoding(languageEncoding);
			statisticalLanguageEncodingDetector.analyse(document);
			languageEncoding = statisticalLanguageEncodingDetector
					.getLanguageEncoding();
			isConfident = statisticalLanguageEncodingDetector.isConfident();
		}
	}

	/**
	 * Analyze a document, delivered as char array
	 * 
	 * @param document
	 *            Document's representation as char array
	 */
	public void analyse(char[] document) {
		// Create String buffer
		StringBuilder sb = new StringBuilder(0);
		// Append a document to string buffer without
		// characters beyond the first Const.INPUT_SIZE
		if (document.length > Const.INPUT_SIZE) {
			// Copies only the first Const.INPUT_SIZE characters so that the String overload does
			// not have to truncate again.
			for (int i = 0; i < Const.INPUT_SIZE; i++) {
				sb.append(document[i]);
			}
		} else {
			for (char c : document) {
				sb.append(c);
			}
		}
		// Convert string buffer to string and analyze document
		analyse(sb.toString());
	}

	/**
	 * Analyze a document, delivered as array of bytes
	 * 
	 * @param document
	 *            Document's representation as array of bytes
	 */
	public void analyse(byte[] document) {
		// Binary input is ignored entirely: languageEncoding keeps whatever value it had from
		// construction, reset or an earlier analysis.
		if (pl.draberix.hetman.util.Util.isBinary(document)) {
			return;
		}
		byte[] temp = document;
		// If document's length is greater than Const.INPUT_SIZE,
		// take only first part of it into consideration
		if (temp.length > Const.INPUT_SIZE) {
			// Truncated to the same 4096-byte limit that the String path uses.
			temp = pl.draberix.hetman.util.languagerecognizer.utils.Util.getSubArray(temp, 0, Const.INPUT_SIZE);
		}
		// Same fallback order as the String overload: heuristic first, then dictionary, then
		// statistical, each only while the result is still empty.
		heuristicLanguageEncodingDetector.analyse(temp);
		languageEncoding = heuristicLanguageEncodingDetector
				.getLanguageEncoding();
		isConfident = heuristicLanguageEncodingDetector.isConfident();
		if (languageEncoding.isNull()) {
			dictionaryLanguageEncodingDetector
					.setLanguageEncoding(languageEncoding);
			dictionaryLanguageEncodingDetector.analyse(temp);
			languageEncoding = dictionaryLanguageEncodingDetector
					.getLanguageEncoding();
			isConfident = dictionaryLanguageEncodingDetector.isConfident();
		}
		if (languageEncoding.isNull()) {
			statisticalLanguageEncodingDetector
					.setLanguageEncoding(languageEncoding);
			statisticalLanguageEncodingDetector.analyse(temp);
			languageEncoding = statisticalLanguageEncodingDetector
					.getLanguageEncoding();
			isConfident = statisticalLanguageEncodingDetector.isConfident();
		}
	}

	/**
	 * Analyze a document, delivered as InputStream object
	 * 
	 * @param document
	 *            InputStream representing a document
	 */
	public void analyse(InputStream document) {
		byte[] buffer = null;
		try {
			// Read until Const.INPUT_SIZE bytes are collected or the stream ends.
			buffer = document.readNBytes(Const.INPUT_SIZE);
		} catch (IOException e) {
			throw new LanguageEncodingDetectionException(
					"LanguageEncodingDetector " + e.getMessage());
		}
		analyse(buffer);
	}

	/**
	 * return recognized or default document language and encoding
	 * 
	 * @return recognized or default document language and encoding
	 */
	public LanguageEncoding getLanguageEncoding() {
		return languageEncoding;
	}

	/**
	 * Is LanguageEncodingDetector confident of it's recognition
	 * 
	 * @return true if is confident of it's recognition or false in other case
	 */
	public boolean isConfident() {
		return isConfident;
	}

	/**
	 * Reset LanguageEncodingDetector object, so that it can be reuse to analyze
	 * new document
	 */
	public void reset() {
		// A fresh LanguageEncoding is created here instead of clearing the old one, so callers
		// still holding the previous result are not affected.
		isConfident = false;
		languageEncoding = new LanguageEncoding();
		dictionaryLanguageEncodingDetector.reset();
		heuristicLanguageEncodingDetector.reset();
		statisticalLanguageEncodingDetector.reset();
	}

	/**
	 * Set language encoding to be used by the detector
	 * 
	 * @param languageEncoding
	 *            Language encoding to be used by the detector
	 */
	public void setLanguageEncoding(LanguageEncoding languageEncoding) {
		// All three detectors share the one object passed in, so a change made through any of them
		// is visible here.
		this.languageEncoding = languageEncoding;
		dictionaryLanguageEncodingDetector
				.setLanguageEncoding(this.languageEncoding);
		heuristicLanguageEncodingDetector
				.setLanguageEncoding(this.languageEncoding);
		statisticalLanguageEncodingDetector
				.setLanguageEncoding(this.languageEncoding);
	}	
	
	/**
	 * Builds a character 3-gram model from a single corpus file and writes it out; the paths are
	 * fixed and this is not used by analyse.
	 */
	public static void main(String[] args) {
		String name = "/home/devuser/lang_rec_sample/langrec/data/corpus/en-stallman.txt";
		StringBuilder sb = new StringBuilder(0);
		try {
			BufferedReader br = new BufferedReader(new FileReader(name));
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine drops line terminators, so words at line ends are joined to the next
				// line's first word in the model text.
				sb.append(line);
			}
			String document = pl.draberix.hetman.util.languagerecognizer.utils.Util.cleanInput(sb.toString());

			StatisticalLanguageModel slm = new StatisticalLanguageModel();
			slm.createModel(document);
			pl.draberix.hetman.util.languagerecognizer.utils.Util.writeModelToFile(slm, new FileWriter("/home/devuser/en.ml"));
		} catch (IOException e) {
			throw new LanguageResourcesNotFoundException(
					"IO error loading model", e);
		}
	}
}
