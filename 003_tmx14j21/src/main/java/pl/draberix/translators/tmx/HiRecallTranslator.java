package pl.draberix.translators.tmx;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * A translator that answers every query, such as a machine translation engine: it fills the empty
 * segments of the given TMX in place.
 */
public interface HiRecallTranslator {

	/**
	 * Declares no checked exception, unlike the other translator interfaces.
	 */
	void translate(Tmx tmx);
}
