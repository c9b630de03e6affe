package pl.draberix.hetman.util.languagerecognizer.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

import pl.draberix.hetman.exceptions.LanguageResourcesNotFoundException;
import pl.draberix.hetman.util.languagerecognizer.utils.Util;

/**
 * Byte-level n-gram counts for a single encoding, built either from a model file or from raw text.
 */
public class ByteStatisticalLanguageModel {
// Hash map of all n-grams
	private HashMap <byte[], Integer> ngramMap;
	//Declaration of the encoding
	private Encoding encoding;
	
	public ByteStatisticalLanguageModel(Encoding encoding) {
		this.ngramMap = new HashMap <byte[], Integer> ();
		this.encoding = encoding;
	}

	/**
	 * Read information on distribution of n-grams to a hash map ngramMap
	 * 
	 * @param fr
	 *            - a reader to the file with probability distribution
	 */
	public void readModel(FileReader fr) {
		try {
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			// Split the information from the line
			while ((line = br.readLine()) != null) {
				// The count follows the last separator "-", so an n-gram containing "-" keeps its
				// full text as the key; a line without "-" is skipped.
				int sep = line.lastIndexOf(Const.STATISTICAL_MODEL_SEPARATOR);
				if (sep < 0) {
					continue;
				}
				// Fill in the hash map
				addToModel(line.substring(0, sep).getBytes(encoding.getName()),
						Integer.parseInt(line.substring(sep + Const.STATISTICAL_MODEL_SEPARATOR.length())));
			}
		} catch (IOException e) {
			throw new LanguageResourcesNotFoundException(
					"IO error loading model", e);
		}
	}

	/**
	 * Create model from n-grams of length 3 to 6 of the given text
	 * @param text
	 *            Input text
	 */
	public void createModel(byte[] text) {
		// Model of n bytes
		HashMap<byte[],Integer> n3Model = createModel(text, 3);
		HashMap<byte[],Integer> n4Model = createModel(text, 4);
		HashMap<byte[],Integer> n5Model = createModel(text, 5);
		HashMap<byte[],Integer> n6Model = createModel(text, 6);
		// Concatenation of models
		n3Model.putAll(n4Model);			
		n3Model.putAll(n5Model);
		n3Model.putAll(n6Model);
		
		Vector <byte[]> filteredArrays = new Vector<byte[]>(n3Model.keySet());
	
		// Every merged n-gram is copied into ngramMap regardless of its count; unlike
		// StatisticalLanguageModel there is no MODEL_MIN_VALUE filter.
		for (byte[] array : filteredArrays) {
			addToModel(array, n3Model.get(array));
		}

	}
	
	/**
	 * Count n-grams of the given length in the cleaned text
	 * @param text
	 * Input text
	 * @param n
	 * Length of substrings
	 */
	private HashMap<byte[], Integer> createModel(byte[] text, int n) {
		HashMap<byte[], Integer> model = new HashMap<byte[], Integer>();
		HashMap<ByteBuffer, byte[]> keys = new HashMap<ByteBuffer, byte[]>();
		
		// Clean the data
		byte[] temp = Util.cleanInput(text);
		
		// Split the whole text into all n-grams
		// Then put them into a map model
		for (int x = 0; x + n <= temp.length; x++) {
			// Each sub-array is a new array object and byte[] uses identity for equals and
			// hashCode, so equal n-grams are mapped to one shared array instance by content.
			byte[] tmpString = Util.getSubArray(temp, x, n);
			byte[] known = keys.get(ByteBuffer.wrap(tmpString));
			if (known != null) {
				tmpString = known;
			} else {
				keys.put(ByteBuffer.wrap(tmpString), tmpString);
			}
			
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
	public void addToModel(byte[] n) {
		// Keys are compared by reference, so this increments only when the exact same array
		// instance is passed again.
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
	 * @param i
	 * 			  number of occurrences of the key n
	 */
	public void addToModel(byte[] n, Integer i) {
		ngramMap.put(n, i);
	}

	/**
	 * Return hash map of all n-grams
	 * 
	 * @return Hash map of all n-grams
	 */
	public HashMap<byte[],Integer> getNgramMap() {
		return ngramMap;
	}
}
