package pl.draberix.translators.tmx;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Translates at once: the answer is returned by the call.
 */
public interface ShortTermTranslator extends TmxProcessor {

	/**
	 * Same signature as HiPrecisionTranslator.translate, so one class can implement both.
	 */
	Tmx translate(Tmx tmx) throws Exception;
}
