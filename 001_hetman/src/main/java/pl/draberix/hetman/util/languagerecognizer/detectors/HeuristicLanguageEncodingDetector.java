package pl.draberix.hetman.util.languagerecognizer.detectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.LanguageEncodingDetectionException;
import pl.draberix.hetman.util.languagerecognizer.common.Encoding;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncoding;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncodingDetectorInterface;
import pl.draberix.hetman.util.languagerecognizer.utils.Util;

/**
 * This class is an implementation of LanguageEncodingDetectorInterface interface.
 *
 */
public class HeuristicLanguageEncodingDetector implements
	    LanguageEncodingDetectorInterface {

    private HashMap<String, String> elements;
    private LanguageEncoding languageEncoding;
    private boolean isConfident;
    private Logger logger;
    private HashMap<Encoding, Double> encodingScore;
    /**
     * Set by the byte based detectLanguage when it sees two languages, and read and cleared by
     * detect. The value carries over between calls until it is read.
     */
    private boolean MULTILINGUAL_DOC = false;

    public HeuristicLanguageEncodingDetector(LanguageEncoding languageEncoding, boolean isConfident) {
	this.languageEncoding = languageEncoding;
	this.isConfident = isConfident;
	// Heuristic elements come from the ".he" resources and map a fragment to a language.
	this.elements = Util.readResources(".he");
	this.encodingScore = Util.initEncodingScore();
	this.logger = Logger.getLogger("LanguageEncodingDetectorLogger");
    }

    /**
     * function calls a detectLanguage function only if encoding hasn't been set
     * as not null or language hasn't been set.
     *
     * If encoding has been set or language hash been set by some criteria
     * set by user or from initial given data this function won't do anything
     * (saves some CPU clocks :) )
     *
     * @param data given data in a string format. For this method must be UTF-8
     */
    @Override
    public void analyse(String data) {
	languageEncoding.setEncoding(Encoding.UTF8);
	if (languageEncoding.getLanguage() == null) {
	    detectLanguage(data);
	}
	// Confidence is set once both encoding and language are known; since encoding was just set,
	// this depends on whether the language was found.
	if (!languageEncoding.isNull()) {
	    isConfident = true;
	}
    }

    /**
     * function calls a detectLanguage function only if encoding hasn't been
     * set as not null or language hasn't been set. If encoding has been set or
     * language hash been set by some criteria set by user or from initial given
     * data this function won't do anything (saves some CPU clocks :) )
     * @param data given data in a char array format.
     */
    @Override
    public void analyse(char[] data) {
	languageEncoding.setEncoding(Encoding.UTF8);
	if (languageEncoding.getLanguage() == null) {
	    String chars = "";
	    for (char c: data) {
		chars += c;
	    }
	    detectLanguage(chars);
	}
	// Same rule as the String overload, written as a check on language alone.
	if (languageEncoding.getLanguage() != null) {
	    isConfident = true;
	}
    }

    /**
     * function calls a detect function only if encoding hasn't been set as not
     * null or language hasn't been set. If encoding has been set or language
     * hash been set by some criteria set by user or from initial given data this
     * function won't do anything (saves some CPU clocks :) )
     * @param data given data in a byte array format
     */
    @Override
    public void analyse(byte[] data) {
	if (languageEncoding.isNull()) {
	    detect(data);
	}
	// Confidence holds only when detection filled in both values.
	if (!languageEncoding.isNull()) {
	    isConfident = true;
	}
    }

    /**
     * function calls a detect function only if encoding hasn't been set as not
     * null or language hasn't been set. If encoding has been set or language
     * hash been set by some criteria set by user or from initial given data this
     * function won't do anything (saves some CPU clocks :) )
     * @param data given data in a InputStream format
     */
    @Override
    public void analyse(InputStream data) {
	try {
	    // The stream is read to its end so the whole content is analysed.
	    byte[] array = data.readAllBytes();
	    analyse(array);
	} catch (IOException e) {
	    throw new LanguageEncodingDetectionException("HeuristicLanguageEncodingDetector " + e.getMessage());
	}
    }

    /**
     * returns the result of analysis performed before
     * @return the result of analysis performed before
     */
    @Override
    public LanguageEncoding getLanguageEncoding() {
	return this.languageEncoding;
    }

    /**
     * returned confidence value to signal user that analysis performed before
     * were ended up well, e.g. best encoding and language values found.
     * @return true - analysis ended up well, otherwise false.
     */
    @Override
    public boolean isConfident() {
	return this.isConfident;
    }

    /**
     * reset parameters to initial
     */
    @Override
    public void reset() {
	languageEncoding = new LanguageEncoding();
	isConfident = false;
	MULTILINGUAL_DOC = false;
	// Scores are cleared together with the result so counts do not leak between documents.
	encodingScore = Util.initEncodingScore();;
    }

    /**
     * sets language encoding info
     * @param languageEncoding language encoding
     */
    public void setLanguageEncoding(LanguageEncoding languageEncoding) {
	this.languageEncoding = languageEncoding;
    }

    /**
     * this function detect language from given data by searching if
     * dictionary elements occur in the data and, when language value doesn't
     * changed during searching then language value are assigned to data.
     * Language is set only in case of unchangeable dictionary elements value,
     * thus language is consistent for all data.
     * @param data data
     * @return always true
     */
    private boolean detectLanguage(String data) {
	String previousLanguage = null;
	String actualLanguage = null;
	data = Util.cleanInput(data.toLowerCase());
	for (Object elem: elements.keySet().toArray()) {
	    // Matching is by substring, not whole word, so a short element can match inside a longer
	    // word of another language.
	    if (data.indexOf((String)elem) != -1) {
		// actualLanguage keeps its last value, so later non-matching elements compare that value
		// again.
		actualLanguage = elements.get((String)elem);
		}
	    if (previousLanguage == null) {
		previousLanguage = actualLanguage;
	    }
	    if (previousLanguage != null && actualLanguage != null) {
		if (!previousLanguage.equals(actualLanguage)) {
		    // Elements from two languages clear the language.
		    languageEncoding.setLanguage(null);
		    return true;
		}
	    }
	}
	languageEncoding.setLanguage(actualLanguage);
	return true;
    }

    /**
     * function detects language encoding for data (in byte format !).
     * When neither encoding nor language is known, encodings are checked one
     * by one; the first encoding giving a consistent language is taken, and
     * for a document with elements of several languages only the encoding is set.
     * When only encoding is known, language is detected; when only language
     * is known, encoding is detected.
     * @param data data
     * @return always true
     */
    private boolean detect(byte[] data) {
	Map.Entry<String, Double> bestScore = null;
	Map.Entry<Encoding, Double> bestEncodingScore = null;
	if (getLanguageEncoding().getEncoding() == null && getLanguageEncoding().getLanguage() == null) {
	    for (Encoding encoding: Encoding.values()) {
		String detectedLanguage = detectLanguage(data, encoding);
		if (detectedLanguage != null) {
		    languageEncoding.setLanguage(detectedLanguage);
		    languageEncoding.setEncoding(encoding);
		    return true;
		} else {
		    // A mixed language result for this encoding stops the search with only the encoding
		    // set. The encoding is taken from the first mixed match even if a later encoding would
		    // give one language.
		    if (MULTILINGUAL_DOC) {
			languageEncoding.setEncoding(encoding);
			// The flag is cleared here so it does not affect the next document.
			MULTILINGUAL_DOC = false;
			return true;
		    }
		}
	    }
	}

	if (getLanguageEncoding().getEncoding() != null) {
	    String detectedLanguage = detectLanguage(data, getLanguageEncoding().getEncoding());
	    languageEncoding.setLanguage(detectedLanguage);
	    return true;
	}

	if (getLanguageEncoding().getLanguage() != null) {
	    Encoding detectedEncoding = detectEncoding(data, getLanguageEncoding().getLanguage());
	    languageEncoding.setEncoding(detectedEncoding);
	    return true;
	}
	return true;
    }

    /**
     * function detects encoding for data and language given by checking all
     * encodings from Encodings.
     * Algorithm for detecting encoding works on word elements finding basis,
     * e.g. count element value (dictionary words elements) when in brute-force
     * way searching dictionary elements into data (in byte format !)
     *
     * That's means that correct encoding for given data and language will has
     * the most of the found elements. Simply, correct encoding has the highest
     * elements count score.
     *
     * @param data data - byte[] format of data
     * @param language language hint
     * @return best encoding for data
     */
    private Encoding detectEncoding(byte[] data, String language) {
	Encoding[] encodings = Encoding.values();
	for (Encoding encoding: encodings) {
	    for (Object word: elements.keySet().toArray()) {
		try {
		    if (elements.get((String)word).equals(language)) {
			byte[] byteWord = ((String)word).getBytes(encoding.getName());
			// Every byte offset is tried: data of length 10 and a word of length 3 gives offsets 0
			// to 7. Overlapping hits are each counted.
			for (int i = 0; i < ((byte[])data).length - (byteWord.length) + 1; i++) {
			    if (Util.equalArrays(Util.getSubArray(data, i,
					     byteWord.length), byteWord)) {
				Double value = encodingScore.get(encoding);
				encodingScore.put(encoding, value + 1);
			    }
			}
		    }
		} catch (UnsupportedEncodingException e) {
		    logger.warning("UnsupportedEncodingException " + e.getMessage());
		}
	    }
	}
	// Ties and the starting values are decided by Util.getHighestScore.
	return Util.getHighestScore(encodingScore);
    }


    /**
     * function detects language for given encoding algorithm checks for best
     * encoding count score of elements found in given data (specific language
     * build from elements in dictionary) for given encoding.
     *
     * Best encoding means that elements found for given encoding [specyfic for
     * language chosen] are highest than for other encoding types).
     *
     * @param data source of the data
     * @param encoding encoding encoding types
     * @return language object with best score or NULL - marks situation when
     *         meet two or more different words from languages.
     *         In such case it needs probably additional algorithms e.g.
     *         supervised learnings algorithms that
     *         understood by authors of application.
     */
    private String detectLanguage(byte[] data, Encoding encoding) {
	String previousLanguage = null;
	String actualLanguage = null;

	Object[] elems = elements.keySet().toArray();
	for (Object elem: elems) {
	    try {
		byte[] byteWord = ((String)elem).getBytes(encoding.getName());

		// When the element is longer than the data, the bound is at most zero and the loop does
		// not run.
		for (int i = 0; i < ((byte[])data).length - byteWord.length + 1; i++) {
		    if (Util.equalArrays(Util.getSubArray(data, i,
				     byteWord.length), byteWord)) {
			actualLanguage = elements.get((String)elem);
		    }
		    if (previousLanguage == null) {
			previousLanguage = actualLanguage;
		    }
		    if (previousLanguage != null && actualLanguage != null) {
			if (!previousLanguage.equals(actualLanguage)) {
			    // The flag lets detect tell a mixed document apart from one with no matches, since
			    // both otherwise return null.
			    MULTILINGUAL_DOC = true;
			    return null;
			}
		    }
		}
	    } catch (UnsupportedEncodingException e) {
		logger.warning("UnsupportedEncodingException " + e.getMessage());
	    }
	}
	return actualLanguage;
    }
}
