package pl.draberix.hetman.openoffice.commons.exceptions;

/**
 * Checked exception for a missing language map.
 */
public class LanguageMapNotExistsException extends Exception {

	// Konstruktor bezargumentowy
	public LanguageMapNotExistsException() {
		super();
	}

	// Konstruktor z argumentem String
	public LanguageMapNotExistsException(String message) {
		super(message);
	}

	// Konstruktor z argumentem Throwable
	public LanguageMapNotExistsException(Throwable cause) {
		super(cause);
	}

	// Konstruktor z argumentami String i Throwable
	public LanguageMapNotExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	// Specjalizowany konstruktor z niestandardowymi parametrami
	public LanguageMapNotExistsException(String parameter, String value) {
		super("LanguageMap for language " + value + " does not exist in " + parameter);
	}
}
