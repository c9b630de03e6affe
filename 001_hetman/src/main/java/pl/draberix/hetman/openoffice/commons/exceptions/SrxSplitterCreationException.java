package pl.draberix.hetman.openoffice.commons.exceptions;

/**
 * Checked exception for splitter setup failures.
 */
public class SrxSplitterCreationException extends Exception {

	// Konstruktor bezargumentowy
	public SrxSplitterCreationException() {
		super();
	}

	// Konstruktor z argumentem String
	public SrxSplitterCreationException(String message) {
		super(message);
	}

	// Konstruktor z argumentem Throwable
	public SrxSplitterCreationException(Throwable cause) {
		super(cause);
	}

	// Konstruktor z argumentami String i Throwable
	public SrxSplitterCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	// Przeciążony konstruktor z niestandardowymi parametrami
	public SrxSplitterCreationException(String rules, String language) {
		super("Splitter creation for " + language + ", " + rules + " FAILED");
	}
}
