package pl.draberix.hetman.openoffice.commons.exceptions;

/**
 * Checked exception for a missing language rule.
 */
public class LanguagerRuleNotExistsException extends Exception {

	// Konstruktor bezargumentowy
	public LanguagerRuleNotExistsException() {
		super();
	}

	// Konstruktor z argumentem String
	public LanguagerRuleNotExistsException(String message) {
		super(message);
	}

	// Konstruktor z argumentem Throwable
	public LanguagerRuleNotExistsException(Throwable cause) {
		super(cause);
	}

	// Konstruktor z argumentami String i Throwable
	public LanguagerRuleNotExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	// Przeciążony konstruktor z niestandardowymi parametrami
	public LanguagerRuleNotExistsException(String parameter, String value) {
		super("LanguageRule for " + value + " does not exists in " + parameter);
	}
}
