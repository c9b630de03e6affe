package pl.draberix.hetman.util.languagerecognizer.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.LanguageResourcesNotFoundException;
import pl.draberix.hetman.util.Util;

/**
 * Create model text from the measured data.
 * 
 * 
 */
public class StatisticalLanguageModel {
	/**
	 * Hash map of all n-grams
	 */
	private HashMap<String, Integer> ngramMap;

	private Logger logger = Logger.getLogger(
			Const.LANGUAGE_ENCODING_DETECTOR_LOGGER_NAME);

	/**
	 * Default constructor.
	 * Create empty hash map for storing n-gram frequencies
	 */
	public StatisticalLanguageModel() {
		this.ngramMap = new HashMap<String, Integer>();
	}
	
	/**
	 * Read information on distribution of n-grams to a hash map ngramMap
	 * 
	 * @param fr
	 *            - a reader to the file with 
	 *            n-grams frequency distribution model
	 */
	public void readModel(FileReader fr) {
		try {
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			// Split the information from the line
			while ((line = br.readLine()) != null) {
				// Blank lines are skipped; a non-blank line with no numeric last field throws
				// NumberFormatException.
				if (line.length() > 0) {
					// Every field except the last is joined back with "-" so that n-grams which
					// themselves contain "-" survive; for "a-b-7" the key is "a-b" and the count
					// is 7.
					String tmp[] = line
							.split(Const.STATISTICAL_MODEL_SEPARATOR);
					// Fill in the hash map
					addToModel(Util.merge(Arrays.asList(tmp).subList(0,
							tmp.length - 1),
							Const.STATISTICAL_MODEL_SEPARATOR), Integer
							.parseInt(tmp[tmp.length - 1]));
				}
			}
		} catch (IOException e) {
			throw new LanguageResourcesNotFoundException(
					"IO error loading model", e);
		}
	}

	/**
	 * Add measured data to model, but ignore n-grams frequency lesser or equal 
	 * to some default value specified in Const.MODEL_MIN_VALUE
	 * 
	 * @param text
	 *            Input text
	 */
	public void createModel(String text) {
		// Only 3-grams are used here, while the byte model's createModel builds 3- to 6-grams.
		HashMap<String, Integer> model = createModel(text, 3);
		
		// Sort n-grams obtained from input text
		Vector <String> filteredQgrams = new Vector<String>(model.keySet());
		// Sorting only fixes the order of insertion; for the resulting HashMap the order makes no
		// difference.
		Collections.sort(filteredQgrams);
		
		// Filter n-grams by their frequency
		for (String qgram : filteredQgrams) {
			// Only counts strictly above 5 are kept, so a 3-gram seen exactly 5 times is dropped.
			if (model.get(qgram) > Const.MODEL_MIN_VALUE) {
				addToModel(qgram, model.get(qgram));
			}
		}
	}
	
	/**
	 * Count n-grams of the given length in the cleaned text
	 * @param text
	 * Input text
	 * @param n
	 * Length of substrings
	 */
	private HashMap<String, Integer> createModel(String text, int n) {
		HashMap<String, Integer> model = new HashMap<String, Integer>();
		
		// Clean the data
		String temp = pl.draberix.hetman.util.languagerecognizer.utils.
			Util.cleanInput(text);
		int textSize = temp.length();
		
		// Split the whole text into all n-grams
		// Then put them into a map model
		for (int x = 0; x + n <= textSize; x++) {
			String tmpString = temp.substring(x, x + n);

			if (model.containsKey(tmpString)) {
				model.put(tmpString, model.get(tmpString) + 1);
			} else {
				model.put(tmpString, 1);
			}
		}
		return model;
	}

	/**
	 * Add given n-gram to hash map ngramMap
	 * 
	 * @param n
	 *            N-gram to add
	 */
	public void addToModel(String n) {
		if (ngramMap.containsKey(n)) {
			ngramMap.put(n, ngramMap.get(n) + 1);
		} else {
			ngramMap.put(n, 1);
		}
	}

	/**
	 * Add given n-gram to hash map ngramMap
	 * 
	 * @param n
	 *            N-gram to add
	 * 
	 * @param i number of occurrences of the key n
	 * 
	 */
	public void addToModel(String n, Integer i) {
		ngramMap.put(n, i);
	}

	/**
	 * Return hash map of all n-grams
	 * 
	 * @return Hash map of all n-grams
	 */
	public HashMap<String, Integer> getNgramMap() {
		return ngramMap;
	}
	
	/**
	 * Convert n-gram model from char to byte array needed to work
	 * with internationalization.
	 * @param encoding new character encoding to be used 
	 * @return converted model
	 */
	public ByteStatisticalLanguageModel convert2byte(Encoding encoding)
	{
		ByteStatisticalLanguageModel model = 
			new ByteStatisticalLanguageModel(encoding);
		// An n-gram that cannot be encoded is logged and skipped, and the conversion carries on
		// with the rest.
		for(String qgram : ngramMap.keySet()) {
			try {
				model.addToModel(qgram.getBytes(encoding.getName()), 
						ngramMap.get(qgram));
			} catch (UnsupportedEncodingException e) {
				logger.warning("Nieznane kodowanie znak\u00f3w: " + e.getMessage());
			}
		}	
		return model;
	}
	
	/**
	 * Compute distance of vector of this model to vector of
	 * the other model, expressed as their dot product
	 * with their norms.
	 * 
	 * @param modelToCompare
	 * 			Model to compare with current one
	 * @return dot product, normalized by norms
	 * 		of both vectors
	 */
	public Double getDistance(StatisticalLanguageModel modelToCompare) {
		// Integer sums can overflow for large models, because the squares are added as int before
		// sqrt is taken.
		Integer a, aa, tempSum;
		a = aa = tempSum = 0;
		
		// compute vector norm
		for (Integer i : ngramMap.values()) {
			a += (i * i);
		}
		double aB = Math.sqrt(a);

		// compute second vector norm
		for (Integer i : modelToCompare.getNgramMap().values()) {
			aa += (i * i);
		}
		double aAA = Math.sqrt(aa);
		
		// compute dot product
		for (String s : ngramMap.keySet()) { 
			if (modelToCompare.getNgramMap().containsKey(s)) { 
				tempSum += ngramMap.get(s) * modelToCompare.getNgramMap().get(s); 
			}
		}
		
		// return normalized vector
		double b = (double)tempSum;
		// This is cosine similarity, not a distance: 1 means the same direction and 0 means no
		// shared n-grams. For counts {ab:3} against {ab:4}, 12/(3*4)=1. If either model is empty
		// the result is NaN.
		return b / (double) (aB * aAA);
	}

	/**
	 * Returns null instead of a score when there is no model to compare against; ntemp is the
	 * encoding used to turn this model's String keys into bytes.
	 */
	public Double getDistance(ByteStatisticalLanguageModel modelToCompare, Encoding ntemp) {
		if (modelToCompare == null) {
			return null;
		}
		Integer sum, sumA;
		sum = sumA = 0;

		for (Integer i : ngramMap.values()) {
			sum += (i * i);
		}
		double a = Math.sqrt(sum);

		for (Integer i : modelToCompare.getNgramMap().values()) {
			sumA += (i * i);
		}
		double aA = Math.sqrt(sumA);

		Integer tempSum = 0;
		
		ByteStatisticalLanguageModel coded = convert2byte(ntemp);
	
		// byte[] keys are compared by identity in a HashMap,
		// so the entries of both maps are matched pairwise
		for (byte[] s : coded.getNgramMap().keySet()) {
			// Both key sets are compared pairwise by content, which is O(n*m); a HashMap lookup
			// cannot be used because byte[] keys only match by identity.
			for (byte[] qr : modelToCompare.getNgramMap().keySet()) {
				if(pl.draberix.hetman.util.languagerecognizer.utils.Util.equalArrays(s, qr))
					tempSum += coded.getNgramMap().get(s) * modelToCompare.getNgramMap().get(qr);
					
			}

		}
		double b = (double) tempSum;
		// The norm of this model comes from its String counts, while the dot product uses the
		// converted copy, so any n-grams dropped during encoding still count toward the norm.
		return b / (double) (a * aA);
	}
	
}
