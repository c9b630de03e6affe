package pl.draberix.translators.tmx.ws;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.LongTermTranslator;
import pl.draberix.translators.tmx.ws.util.Util;

/**
 * Publishes a LongTermTranslator as the web service: each operation is passed to the translator
 * that the subclass gives, and what it throws reaches the client as an ExternalFault.
 * hasTranslationTaskUpdate is left to the subclass.
 */
public abstract class AbstractLongTermTranslatorAdapter implements LongTermTranslatorPortType {

	/**
	 * Called again for every operation, and inside the try, so a failure to get the translator
	 * also reaches the client as a fault.
	 */
	public abstract LongTermTranslator getTranslator();

	@Override
	public long createTranslationTask(final Tmx tmx) throws ExternalFault {
		try {
			return getTranslator().createTranslationTask(tmx);
		} catch (final Exception e) {
			throw Util.createExternalFault(e);
		}
	}

	@Override
	public Tmx getTranslationTaskUpdate(final long taskId) throws ExternalFault {
		try {
			return getTranslator().getTranslationTaskUpdate(taskId);
		} catch (final Exception e) {
			throw Util.createExternalFault(e);
		}
	}

	@Override
	public void acknowledgeTranslationTaskUpdate(final long taskId) throws ExternalFault {
		try {
			getTranslator().acknowledgeTranslationTaskUpdate(taskId);
		} catch (final Exception e) {
			throw Util.createExternalFault(e);
		}
	}
}
