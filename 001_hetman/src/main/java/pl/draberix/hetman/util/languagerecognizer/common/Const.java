package pl.draberix.hetman.util.languagerecognizer.common;

import pl.draberix.hetman.extension.resource.PrivateResource;

/**
 * Contains some constants used by pl.draberix.hetman.util.languagerecognizer
 */
public class Const {
	/**
	 * Resource directory for language encoding detector algorithms
	 */
	public final static String LANGUAGE_RESOURCES_DIR = PrivateResource.ROOT +
			"/pl/draberix/hetman/ext/core/languageencodingdetector/private/";

	/**
	 * Suffix used by heuristics algorithms
	 */
	public final static String HEURISTIC_RESOURCES_SUFFIX = ".he";

	/**
	 * Suffix used by statistical algorithm
	 */
	public final static String STATISTICAL_RESOURCES_SUFFIX = ".ml";

	/**
	 * Suffix used by dictionary algorithm
	 */
	public final static String DICTIONARY_RESOURCES_SUFFIX = ".dc";

	/**
	 *  Whitespace
	 */
	public static final String WHITESPACE = " ";

	/**
	 *  Used for loading data
	 */
	public static final String STATISTICAL_MODEL_SEPARATOR = "-";
	
	/**
	 * Minimal probability of appearing a text in a particular language,
	 * for it to be recognized 
	 */
	public static final double MIN_PROBABILITY = 0.5;
	
	/**
	 * Error level
	 */
	public static final double ERROR_LEVEL = 0.0001;
	
	/**
	 * Maximum size of input document
	 */
	public static final int INPUT_SIZE = 4096;
	
	/**
	 *  Language encoding detector logger name
	 */
	public static final String LANGUAGE_ENCODING_DETECTOR_LOGGER_NAME = "LanguageEncodingDetectorLogger";
	
	/**
	 * N-grams occurring at most this many times are left out of a created model
	 */
	public static final int MODEL_MIN_VALUE = 5;
}
