package pl.draberix.hetman.extension.plugin.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.draberix.hetman.exceptions.DuplicateFeatureException;
import pl.draberix.hetman.exceptions.FeatureNotFoundException;
import pl.draberix.hetman.logic.Role;

/**
 * Registry of features by name, and of the features each role sees in each group.
 * A feature is added first and then bound by its name; bindings keep their order.
 */
public class FeatureRegistry {

	/**
	 * Keyed by name across all groups, so an action and an exporter cannot share a name.
	 */
	private final Map<String, Feature> featureMap = new HashMap<String, Feature>();

	private final Map<Role, Map<FeatureGroup, List<String>>> bindingMap =
		new HashMap<Role, Map<FeatureGroup, List<String>>>();

	public synchronized void addFeature(final Feature feature) {
		// The duplicate is rejected and the first feature stays registered.
		if (featureMap.containsKey(feature.getName())) {
			throw new DuplicateFeatureException("Feature already registered: " + feature.getName());
		}
		featureMap.put(feature.getName(), feature);
	}

	/**
	 * Makes the added feature <code>featureName</code> available to <code>role</code> in
	 * <code>group</code>; binding it again changes nothing.
	 */
	public synchronized void bindFeature(final Role role, final FeatureGroup group, final String featureName) {
		// Called for its exception: an unknown name fails before any binding map is created.
		getFeature(featureName);
		Map<FeatureGroup, List<String>> groupMap = bindingMap.get(role);
		if (groupMap == null) {
			groupMap = new HashMap<FeatureGroup, List<String>>();
			bindingMap.put(role, groupMap);
		}
		List<String> names = groupMap.get(group);
		if (names == null) {
			names = new ArrayList<String>();
			groupMap.put(group, names);
		}
		// Duplicates are ignored, so a feature keeps the position of its first binding.
		if (!names.contains(featureName)) {
			names.add(featureName);
		}
	}

	public synchronized Feature getFeature(final String name) {
		Feature feature = featureMap.get(name);
		if (feature == null) {
			throw new FeatureNotFoundException("Feature not found: " + name);
		}
		return feature;
	}

	/**
	 * Returns a new list of the features bound to <code>role</code> in <code>group</code>, in
	 * binding order; empty when there are none.
	 */
	public synchronized List<Feature> getFeatureList(final Role role, final FeatureGroup group) {
		// A new list on each call, so callers may change it without touching the bindings.
		List<Feature> features = new ArrayList<Feature>();
		Map<FeatureGroup, List<String>> groupMap = bindingMap.get(role);
		if (groupMap != null && groupMap.get(group) != null) {
			for (String name : groupMap.get(group)) {
				// Never null: bound names were checked when bound, and this class never removes
				// features.
				features.add(featureMap.get(name));
			}
		}
		return features;
	}
}
