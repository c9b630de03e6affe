package pl.draberix.translators.tmx;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * A translator that answers only with what it has been given, such as a translation memory: the
 * empty segments of a query are filled from the units added before.
 */
public interface HiPrecisionTranslator {

	String getVersion() throws Exception;

	void add(Tmx tmx) throws Exception;

	void remove(Tmx tmx) throws Exception;

	/**
	 * The answer is the returned TMX. HiRecallTranslator instead fills its argument.
	 */
	Tmx translate(Tmx tmx) throws Exception;
}
