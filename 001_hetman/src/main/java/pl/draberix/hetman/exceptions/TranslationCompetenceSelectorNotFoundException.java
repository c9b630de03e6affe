package pl.draberix.hetman.exceptions;

/**
 * The message is the id that was looked up.
 */
public class TranslationCompetenceSelectorNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -401827588114684014L;

	/**
	 * The id is taken as a String, so callers convert numeric ids themselves.
	 */
	public TranslationCompetenceSelectorNotFoundException(String id) {
		super(id);
	}
}
