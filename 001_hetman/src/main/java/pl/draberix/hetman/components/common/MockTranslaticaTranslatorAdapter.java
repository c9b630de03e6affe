/*
 * Fills in empty target-language variants of every translation unit in a TMX document, in place,
 * with a placeholder built from the source segment. translate hands off to translateTmx, which
 * first waits while the busy flag is set. It then walks each unit and replaces each non-source tuv
 * that Util reports as empty with a new tuv from the shared TmxFactory, keeping the old notes and
 * properties. The flag is cleared in a finally block, so an exception in the walk does not leave
 * later calls waiting.
 */
package pl.draberix.hetman.components.common;

import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.HiRecallTranslator;

public class MockTranslaticaTranslatorAdapter implements HiRecallTranslator {
	/**
	 * Taken from the Root singleton when the adapter is constructed.
	 */
	private TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
	private boolean isBusy = false;

	public void translate(Tmx tmx) {
		translateTmx(tmx);
	}

	private void translateTmx(Tmx tmx) {
		// Polls every 100 ms; an interrupt is swallowed and the wait goes on.
		while (isBusy) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {}
		}
		// A null tmx returns at once without touching the flag.
		if (tmx != null) {
			isBusy = true;
			try {
			String srclang = tmx.getHeader().getSrclang();
			List<Tu> tus = tmx.getBody().getTu();
			if (tus.size() > 0) {
				for (int i = 0, size = tus.size(); i < size; i++) {
					Tu tu = tus.get(i);
					if (tu != null && tu.getTuv().size() > 0) {
						// The source segment is looked up once per unit and reused for each target
						// variant.
						String segment = Util.getSegment(Util.getTuv(tu, srclang));
						List<Tuv> tuvs = tu.getTuv();
						for (int j = 0, sizeTuvs = tuvs.size(); j < sizeTuvs; j++) {
							Tuv tuv = tuvs.get(j);
							String lang = tuv.getLang();
							// Example: source segment "dom" and an empty tuv with lang "en" give
							// "DOMEN"; the source-language tuv itself is never replaced.
							if (!lang.equals(srclang) && Util.tuvIsEmpty(tuv)) {
								// mock translation: upper-cased source segment followed by the target language code
								String trans = " ";
								try {
									trans = segment.toUpperCase() + ("" + lang.toUpperCase());
								} catch (GeneratorInitializationException e) {
								} catch (GeneratorException e) {
								}
								Tuv newTuv = tmxFactory.createTuv(trans, lang);
								newTuv.getNoteOrProp().addAll(tuv.getNoteOrProp());
								// Replacing at index j keeps the list size, so the bound sizeTuvs
								// stays valid.
								tu.getTuv().set(j, newTuv);
							}
						}
					}
				}
			}
			} finally {
				isBusy = false;
			}
		}
	}
}
