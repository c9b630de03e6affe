package pl.draberix.hetman.extension.plugin.feature.aligner;

import pl.draberix.hetman.extension.plugin.feature.Feature;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.logic.User;

/**
 * A feature that aligns two documents into a new aligned document.
 */
public interface Aligner extends Feature {

	/**
	 * Takes the ids of two existing documents; the result holds the id of the new one.
	 */
	AlignResult align(long sourceDocumentId, long targetDocumentId, User user, Environment env);
}
