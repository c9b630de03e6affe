package pl.draberix.hetman.util.languagerecognizer.detectors;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import pl.draberix.hetman.exceptions.LanguageEncodingDetectionException;
import pl.draberix.hetman.util.languagerecognizer.common.ByteStatisticalLanguageModel;
import pl.draberix.hetman.util.languagerecognizer.common.Encoding;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncoding;
import pl.draberix.hetman.util.languagerecognizer.common.LanguageEncodingDetectorInterface;
import pl.draberix.hetman.util.languagerecognizer.common.StatisticalLanguageModel;
import pl.draberix.hetman.util.languagerecognizer.utils.Util;

/**
 * This class is an implementation of LanguageEncodingDetectorInterface interface.
 *
 */
public class StatisticalLanguageEncodingDetector implements LanguageEncodingDetectorInterface {

    private LanguageEncoding languageEncoding;
    private HashMap<Encoding, Double> encodingScore;
    private boolean isConfident;
    private HashMap<String, StatisticalLanguageModel> models;

    /**
     * initialise parameters and execute initial functions
     */
    public StatisticalLanguageEncodingDetector(LanguageEncoding languageEncoding, boolean isConfident) {
	this.languageEncoding = languageEncoding;
	this.isConfident = isConfident;
	// Language models keyed by language id are loaded from the ".ml" resources.
	this.models = Util.readStatisticalLanguageModels(".ml");
	this.encodingScore = Util.initEncodingScore();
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
	    byte[] array = data.readAllBytes();

	    analyse(array);
	} catch (IOException e) {
	    throw new LanguageEncodingDetectionException("StatisticalLanguageEncodingDetector " + e.getMessage());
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
	// encodingScore is not reset here, but detectEncoding overwrites every encoding's score on
	// each call.
	isConfident = false;
    }

    /**
     * sets language encoding info
     * @param languageEncoding language encoding
     */
    public void setLanguageEncoding(LanguageEncoding languageEncoding) {
	this.languageEncoding = languageEncoding;
    }

    /**
     * finds the language whose model has the highest distance value to the
     * given model; values not above 0.5 are ignored
     * @param dataModel model built from the data
     * @return best language or null
     */
    private String findNearestModelLanguage(StatisticalLanguageModel dataModel) {
	Double value = 0D;
	Double distance = 0D;
	String language = null;
	for (String id: models.keySet()) {
	    distance = dataModel.getDistance(models.get(id));
	    // Starting from 0 with a 0.5 floor, a model must score above 0.5 to be chosen; a larger
	    // value counts as a better match despite the name distance.
	    if (distance > value && distance > 0.5) {
		value = distance;
		language = id;
	    }
	}
	return language;
    }
    /**
     * Funtion detects language of the given data by comparing its statistical
     * model with the language models
     *
     * @param data data given for analysis
     */
    private void detectLanguage(String data) {
	StatisticalLanguageModel dataModel = new StatisticalLanguageModel();
	// Unlike the other detectors, the text is not lowercased before building the model.
	dataModel.createModel(Util.cleanInput(data));
	languageEncoding.setLanguage(findNearestModelLanguage(dataModel));
    }

    /**
     * function detect language encoding for given data. When neither is known
     * it checks encodings one by one and takes the first one for which a
     * language is found
     * @param data data given
     * @return true - action success
     */
    private boolean detect(byte[] data) {
	Encoding encodingAnswer = null;
	String languageAnswer = null;
	// Both unknown: the first encoding in enum order with any language wins. If none wins, both
	// values are set to null.
	if (getLanguageEncoding().getEncoding() == null && getLanguageEncoding().getLanguage() == null) {
	    for (Encoding encoding: Encoding.values()) {
	    languageAnswer = detectLanguage(data, encoding);
	    if (languageAnswer != null) {
		encodingAnswer = encoding;
		break;
		}
	    }
	    // When no encoding gives a language, both values stay null.
	    languageEncoding.setLanguage(languageAnswer);
	    languageEncoding.setEncoding(encodingAnswer);
	    return true;
	}

	if (getLanguageEncoding().getEncoding() != null) {
	    languageAnswer = detectLanguage(data, getLanguageEncoding().getEncoding());
	    languageEncoding.setLanguage(languageAnswer);
	    return true;
	}

	if (getLanguageEncoding().getLanguage() != null) {
	    encodingAnswer = detectEncoding(data, getLanguageEncoding().getLanguage());
	    languageEncoding.setEncoding(encodingAnswer);
	    return true;
	}
	return true;
    }

    /**
     * function detects encoding language for given data and language model
     * given. Algorithm separates bytes and than feed them into ByteModel, than
     * it check distances between ByteModel and Language Model.
     * The encoding with the highest distance value is the result.
     * @param data data
     * @param languageModel model given
     * @return best encoding found for given model and data
     */
    private Encoding detectEncoding(byte[] data, String languageModel) {
	Double distance;
	ByteStatisticalLanguageModel dataModel = new ByteStatisticalLanguageModel(null);
	dataModel.createModel(data);
	// An unknown language name gives null here and the next call throws NullPointerException.
	StatisticalLanguageModel model = models.get(languageModel);
	for (Encoding value: Encoding.values()) {
	distance = model.getDistance(dataModel, value);
	// Scores are overwritten rather than added, so earlier calls do not affect the result.
	encodingScore.put(value, distance);
	}
	return Util.getHighestScore(encodingScore);
    }

    /**
     * function detects language for given data and given encoding.
     * - first build ByteModel elements from data for given encoding
     * - find best result for given ByteModel elements fro given, fixed
     *   encoding.
     * - detect language for best result on a front
     * @param data data given
     * @param encoding encoding specified
     * @return result found
     */
    private String detectLanguage(byte[] data, Encoding encoding) {
	Double distance = 0D;
	Double value = 0D;
	ByteStatisticalLanguageModel dataModel = new ByteStatisticalLanguageModel(encoding);
	dataModel.createModel(data);
	String language = null;
	for (String id: models.keySet()) {
	    distance = models.get(id).getDistance(dataModel, encoding);
	    // There is no floor, so unlike findNearestModelLanguage this returns null only when all
	    // values are 0 or less.
	    if (distance > value) {
		value = distance;
		language = id;
	    }
	}
	return language;
    }
}
