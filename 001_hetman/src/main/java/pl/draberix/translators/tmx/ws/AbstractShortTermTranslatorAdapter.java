package pl.draberix.translators.tmx.ws;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.ShortTermTranslator;
import pl.draberix.translators.tmx.ws.util.Util;

/**
 * Publishes a ShortTermTranslator as the web service: the translation is done by the translator
 * that the subclass gives, and what it throws reaches the client as an ExternalFault.
 */
public abstract class AbstractShortTermTranslatorAdapter implements ShortTermTranslatorPortType {

	public abstract ShortTermTranslator getTranslator();

	@Override
	public Tmx translate(final Tmx tmx) throws ExternalFault {
		try {
			// getTranslator is called inside the try, so a failure to get the translator also
			// becomes an ExternalFault.
			return getTranslator().translate(tmx);
		} catch (final Exception e) {
			throw Util.createExternalFault(e);
		}
	}
}
