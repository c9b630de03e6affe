/*
 * Maps language codes to other codes by loading a resource file of space-separated pairs into a
 * HashMap once, when the single lazily built instance is constructed; convert then reads that map.
 * A missing file, a line without exactly two fields, or a read error stops construction with
 * InitializationException.
 */
package pl.draberix.hetman.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import pl.draberix.hetman.exceptions.InitializationException;

/**
 * Language code conversion.
 */
public class LanguageCodeConverter {
	public final static String CONVERSION_FILE_NAME = "langcodes.txt";

	/**
	 * Volatile so that a thread passing the unsynchronized null check sees a fully loaded
	 * instance.
	 */
	private static volatile LanguageCodeConverter instance;

	private Map<String, String> conversionMap;

	public static LanguageCodeConverter getInstance() {
		if (instance == null) {
			// To make sure that only one instance is created
			synchronized (LanguageCodeConverter.class) {
				if (instance == null) {
					instance = new LanguageCodeConverter();
				}
			}
		}
		return instance;

	}

	public String convert(String langCode) {
		// Gives null for any code not listed in the file.
		return conversionMap.get(langCode);
	}

	private LanguageCodeConverter() {
		loadMap();
	}

	private void loadMap() {
		conversionMap = new HashMap<String, String>();
		InputStream is = getClass().getClassLoader().getResourceAsStream(CONVERSION_FILE_NAME);
		if (is == null) {
			throw new InitializationException("Cannot load language conversion file: " + CONVERSION_FILE_NAME);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		int counter = 1;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				String[] values = line.split(" ");
				// An empty line, a doubled space or a trailing space yields a field count other
				// than two and fails the whole load; for a repeated key, the later line overwrites
				// the earlier one.
				if (values.length != 2) {
					throw new InitializationException("Error in language conversion file: " + CONVERSION_FILE_NAME + ", line: " + counter + ", text: " + line);
				} else {
					conversionMap.put(values[0], values[1]);
				}
				counter++;
			}
		} catch (IOException e) {
			throw new InitializationException("IO Error reading conversion file:" + CONVERSION_FILE_NAME, e);
		}
	}
}
