/*
 * Keeps parameters and attributes in memory so code written against Environment can run without an
 * HTTP request. Parameters sit in a two-level store, mapping a name to a map from id to value,
 * which putParameter fills either directly or from the options constructor. Attributes sit in a
 * plain hash map. getParameterName does prefix lookups on the sorted names, and getParameterId
 * reports an id only when a name has exactly one.
 */
package pl.draberix.hetman.view.web;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;

public class EmptyEnvironment implements Environment {
	/**
	 * Sorted by name so getParameterName can use ceilingEntry to find the first name at or after a
	 * mask.
	 */
	private NavigableMap<String, Map<String, String>> parameterMap = new TreeMap<String, Map<String, String>>();
	private Map<String, Object> attributeMap = new HashMap<String, Object>();
	
	public EmptyEnvironment() {
				
	}

	/**
	 * Seeds one parameter per option, all under the same id, with the option's initial value;
	 * options sharing a name keep the last one's value.
	 */
	public EmptyEnvironment(Collection<Option> options, String orderingUnitId) {
		this();
		
		for (Option option : options) {
			putParameter(option.getName(), orderingUnitId, option.getInitialValue());
		}
	}

	public String getParameter(String name, String id) {
		 Map<String, String> tmpParameterMap = getParameterMap(name);
		 if (tmpParameterMap != null) {
			 return tmpParameterMap.get(id);
		 }
		 return null;
	}

	/**
	 * Returns the smallest stored name that starts with nameMask, or null. Example: with names
	 * "action_save" and "param_x", mask "action_" hits "action_save", while mask "b" reaches
	 * "param_x", which fails the prefix test and gives null.
	 */
	public String getParameterName(String nameMask) {
		Map.Entry<String, Map<String, String>> entry = parameterMap.ceilingEntry(nameMask);

		if (entry != null && entry.getKey().startsWith(nameMask)) {
			return entry.getKey();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null when the name has zero ids or several, since none of several ids is singled
	 * out.
	 */
	public String getParameterId(String name) {
		Map<String, String> tmpParameterMap = getParameterMap(name);
		if (tmpParameterMap != null && tmpParameterMap.size() == 1) {
			return tmpParameterMap.keySet().iterator().next();
		}

		return null;
	}

	public Object getAttribute(String name) {
		return attributeMap.get(name);
	}

	public void setAttribute(String name, Object value) {		
		attributeMap.put(name, value);
	}

	private Map<String, String> getParameterMap(String name) {
		return parameterMap.get(name);
	}
	
	/**
	 * Creates the id map for a name on first use; repeating a name and id overwrites the earlier
	 * value.
	 */
	public void putParameter(String name, String id, String value) {
		Map<String, String> tmpParameterMap = getParameterMap(name);
		if (tmpParameterMap == null) {
			tmpParameterMap = new HashMap<String, String>();
			parameterMap.put(name, tmpParameterMap);
		}

		tmpParameterMap.put(id, value);
	}
}
