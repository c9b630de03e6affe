package pl.draberix.hetman.util.languagerecognizer.common;

import java.io.InputStream;

/**
 * Interface used by all language detector in the package.
 */
public interface LanguageEncodingDetectorInterface {
	/**
	 * Reset object, so that it can be reuse to analyze new document
	 */
	public void reset();
	
	/**
	 * Analyze a document
	 * @param document Document's representation as String object 
	 */
	public void analyse(String document);
	
	/**
	 * Analyze a document
	 * @param document Document's representation as char array
	 */
	public void analyse(char[] document);
	
	/**
	 * Analyze a document
	 * @param document Document's representation as array of bytes
	 */
	public void analyse(byte[] document);
	
	/**
	 * Analyze a document
	 * @param document InputStream representing a document
	 */
	public void analyse(InputStream document);
	
	/**
	 * State of confidence of language/encoding detection
	 * @return true, when detection is completed with the "sure enough" result
	 */
	public boolean isConfident(); 
	
	/**
	 * Getter of language & encoding detection
	 * @return language and encoding of a document recognized by the detector
	 */
	public LanguageEncoding getLanguageEncoding();
	
	/**
	 * Set language encoding to be used by the detector
	 * @param languageEncoding Language encoding to be used by the detector
	 */
	public void setLanguageEncoding(LanguageEncoding languageEncoding);
}
