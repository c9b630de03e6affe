package pl.draberix.hetman.extension.plugin.feature;

/**
 * Groups to which features are bound for a role.
 */
public enum FeatureGroup {
	/** Actions shown next to a variant. */
	ACTIONS_VARIANT,
	/**
	 * Each group keeps its own binding list per role in FeatureRegistry.
	 */
	IMPORTERS,
	EXPORTERS,
	ALIGNERS
}
