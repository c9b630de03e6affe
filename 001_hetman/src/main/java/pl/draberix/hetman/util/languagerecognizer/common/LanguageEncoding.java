package pl.draberix.hetman.util.languagerecognizer.common;

/**
 * Language code and encoding found by a detector; either stays null until detected.
 */
public class LanguageEncoding {

	private String language;

	private Encoding encoding;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Encoding getEncoding() {
		return encoding;
	}

	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	/**
	 * True while the language or the encoding is still unknown.
	 */
	public boolean isNull() {
		// A half-filled result counts as null, so callers can check this one method instead of
		// both fields.
		return language == null || encoding == null;
	}
}
