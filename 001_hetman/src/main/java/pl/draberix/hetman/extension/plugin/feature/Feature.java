package pl.draberix.hetman.extension.plugin.feature;

/**
 * A function a plug-in contributes: an action, importer, exporter or aligner.
 */
public interface Feature {

	/**
	 * Returns the name under which the feature is registered and bound.
	 */
	String getName();

	/**
	 * Returns the message id of the feature's label, or null.
	 */
	String getLabel();

	/**
	 * Returns the message id of the feature's description.
	 */
	String getDescription();
}
