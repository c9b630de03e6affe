package pl.draberix.hetman.util.languagerecognizer.detectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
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
public class DictionaryLanguageEncodingDetector implements
	LanguageEncodingDetectorInterface {

    private HashMap<String, String> words;
    private LanguageEncoding languageEncoding;
    private boolean isConfident;
    private Logger logger;
    private HashMap<Encoding, Double> encodingScore;

    /**
     * initialise parameters and execute initial functions
     */
    public DictionaryLanguageEncodingDetector(LanguageEncoding languageEncoding, boolean isConfident) {
	this.languageEncoding = languageEncoding;
	this.isConfident = isConfident;
	// Loads the dictionary of word to language pairs from the ".dc" resources; each key maps to
	// exactly one language name.
	this.words = Util.readResources(".dc");
	// Scores start from the values given by Util.initEncodingScore and detectEncoding adds 1 per
	// word match, so they accumulate across calls until reset.
	this.encodingScore = Util.initEncodingScore();
	this.logger = Logger.getLogger("LanguageEncodingDetectorLogger");
    }

    /**
     * function calls a detectLanguage function only if encoding hasn't been
     * set as not null or language hasn't been set. If encoding has been set or
     * language hash been set by some criteria set by user or from initial given
     * data this function won't do anything (saves some CPU clocks :) )
     * @param data given data in a string format. For this method must be UTF-8
     */
    @Override
    public void analyse(String data) {
	// String and char input is already decoded text, so the encoding is forced to UTF8 and only
	// the language is left to detect.
	languageEncoding.setEncoding(Encoding.UTF8);
	if (languageEncoding.getLanguage() == null) {
	    detectLanguage(data);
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
	    // Repeated string concatenation copies the whole string each time, so this is quadratic in
	    // the length of the array.
	    String chars = "";
	    for (char c: data) {
		chars += c;
	    }
	    detectLanguage(chars);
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
	// Byte input is analysed only when LanguageEncoding.isNull() holds; a language or encoding
	// that is already set is kept as is.
	if (languageEncoding.isNull()) {
	    detect(data);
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
	    // The stream is read until its end, so data delivered in chunks is read whole.
	    byte[] array = data.readAllBytes();
	    analyse(array);
	} catch (IOException e) {
	    throw new LanguageEncodingDetectionException("DictionaryLanguageEncodingDetector " + e.getMessage());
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
	// Scores must be reset together with the result, otherwise a later detectEncoding adds to the
	// counts from an earlier document.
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
     * this function detect language from given data by searching if data
     * elements are in dictionary words and, when language value doesn't changed
     * during searching of the data elements in dictionary words then language
     * value are assigned to data [what this simple, truthfully]. Language is
     * set only in case of unchangeable dictionary words value, thus language
     * is consistent for all data.
     * @param data data
     * @return always true
     */
    private boolean detectLanguage(String data) {
	String previousLanguage = null;
	String actualLanguage = null;
	// Input is lowercased before matching, so the dictionary keys are expected to be lowercase
	// too.
	data = Util.cleanInput(data.toLowerCase());
	for (Object elem: words.keySet().toArray()) {
	    // Tokens are split on single spaces only; words next to other separators match only if
	    // cleanInput has already turned those into spaces.
	    for (String splittedData: data.split(" ")) {
		if (splittedData.equals((String)elem)) {
		    // actualLanguage keeps the last match, so a later non-matching token compares the old
		    // language again and that check still passes.
		    actualLanguage = words.get((String)elem);
		}
		// previousLanguage is fixed by the first match; any later match of a different language
		// ends the search.
		if (previousLanguage == null) {
		    previousLanguage = actualLanguage;
		}
		if (previousLanguage != null && actualLanguage != null) {
		    if (!previousLanguage.equals(actualLanguage)) {
			// A text with words from two languages gets no language rather than a majority vote.
			languageEncoding.setLanguage(null);
			return true;
		    }
		}
		}

	}
	// If nothing matched, actualLanguage is still null and the language stays unset.
	languageEncoding.setLanguage(actualLanguage);
	return true;
    }

    /**
     * function detects language encoding for data basing on encoding provided.
     * Function works in several-states mode decribed below:
     * 1. Encoding and language not given:
     * * check encodings one by one; the first encoding for which a consistent
     *   language is found (words found in given data, specific language build
     *   from words in dictionary) is taken.
     * * -> return function
     * 2. Encoding given - language not given:
     * * check for best language encoding algorithm checks for best language count score
     *   of words found in given data (specific language build from words
     *   in dictionary) for given encoding.
     * * -> return function
     * 3. Langauge given - encoding not given:
     * * check for best encoding - algorithm checks for best
     *   encoding count score of words found in given data (specific
     *   language build from words in dictionary).
     * * -> return function
     * 4. Encoding given - language given:
     * * nothing to do - end of work here
     * @param data data
     * @return always true
     */
    private boolean detect(byte[] data) {
	Map.Entry<String, Double> bestScore = null;
	Map.Entry<Encoding, Double> bestEncodingScore = null;
	// Both unknown: the first encoding in Encoding.values() order that yields one consistent
	// language wins, so the enum order decides ties.
	if (getLanguageEncoding().getEncoding() == null && getLanguageEncoding().getLanguage() == null) {
	    for (Encoding encoding: Encoding.values()) {
		String detectedLanguage = detectLanguage(data, encoding);
		if (detectedLanguage != null) {
		    languageEncoding.setLanguage(detectedLanguage);
		    languageEncoding.setEncoding(encoding);
		    return true;
		}
	    }
	}

	// Reached with encoding set either by a caller or because no encoding in the loop above found
	// a language; in that second case encoding is still null and the next branch runs.
	if (getLanguageEncoding().getEncoding() != null) {
	    String detectedLanguage = detectLanguage(data, getLanguageEncoding().getEncoding());
	    languageEncoding.setLanguage(detectedLanguage);
	    return true;
	}

	// Only language is known: the encoding is picked by scoring word matches.
	if (getLanguageEncoding().getLanguage() != null) {
	    Encoding detectedEncoding = detectEncoding(data, getLanguageEncoding().getLanguage());
	    languageEncoding.setEncoding(detectedEncoding);
	    return true;
	}
	// Both values already set: nothing changes.
	return true;
    }

    /**
     * function detects encoding for data and language given by checking all
     * encodings from Encodings.
     * Algorithm for detecting encoding works on words counting basis,
     * e.g. count how many words has been found in given data and language
     * (assumed that all the words are written in correct encoding).
     * @param data data
     * @param language given language
     * @return encoding
     */
    private Encoding detectEncoding(byte[] data, String language) {
	// Data is tokenised once on spaces as raw bytes, so tokens are compared without decoding.
	List<byte[]> splittedData = Util.splitByteArray(data, " ",
		this.logger);
	Encoding[] encodings = Encoding.values();
	for (Encoding encoding: encodings) {
	    for (Object word: words.keySet().toArray()) {
		try {
		    if (words.get((String)word).equals(language)) {
			// Each dictionary word of the given language is encoded in every candidate encoding;
			// an encoding matches when its bytes appear as a whole token.
			byte[] byteWord = ((String)word).getBytes(encoding.getName());
			for (byte[] sData: splittedData) {
			    if (Util.equalArrays(sData, byteWord)) {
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
	// The result is the encoding with the highest score accumulated so far, including counts from
	// earlier calls since the last reset.
	return Util.getHighestScore(encodingScore);
    }

    /**
     * function detects language for given encoding algorithm checks for best
     * encoding count score of words found in given data (specific language
     * build from words in dictionary) for given encoding.
     *
     * Best encoding means that words found for given encoding [specyfic for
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
	Object[] elems = words.keySet().toArray();
	List<byte[]> splittedData = Util.splitByteArray(data, " ",
		this.logger);
	for (Object elem: elems) {
	    try {
		// An encoding the JVM lacks is logged and skipped, so it never wins.
		byte[] byteWord = ((String)elem).getBytes(encoding.getName());
		for (byte[] as: splittedData) {
		    if (Util.equalArrays(as, byteWord)) {
			actualLanguage = words.get((String)elem);
		    }
		    if (previousLanguage == null) {
			previousLanguage = actualLanguage;
		    }
		    if (previousLanguage != null && actualLanguage != null) {
			if (!previousLanguage.equals(actualLanguage)) {
			    // Mixed languages give null, which lets detect try the next encoding.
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
