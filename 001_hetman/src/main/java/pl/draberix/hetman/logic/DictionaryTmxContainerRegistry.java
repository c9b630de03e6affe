/*
 * Keeps dictionary containers by name in a HashMap whose key set the synchronizer walks on each
 * pass.
 */
package pl.draberix.hetman.logic;

import java.util.HashMap;
import java.util.Map;

import pl.draberix.hetman.exceptions.DictionaryTmxContainerNotFoundException;
import pl.draberix.hetman.exceptions.DuplicateTmxContainerException;

public class DictionaryTmxContainerRegistry {

	private Map<String, DictionaryTmxContainer> dictionaryTmxContainerMap;

	public Map<String, DictionaryTmxContainer> getDictionaryTmxContainerMap() {
		return dictionaryTmxContainerMap;
	}

	public void setDictionaryTmxContainerMap(Map<String, DictionaryTmxContainer> dictionaryTmxContainerMap) {
		this.dictionaryTmxContainerMap = dictionaryTmxContainerMap;
	}

	public DictionaryTmxContainerRegistry() {
		initialize();
	}

	/**
	 * Map.put stores the new container before its return value is checked, so on a duplicate name
	 * the old container has already been replaced when the exception is thrown.
	 */
	public void addDictionaryTmxContainer(DictionaryTmxContainer dictionaryTmxContainer) {
		if (dictionaryTmxContainerMap.put(dictionaryTmxContainer.getName(), dictionaryTmxContainer) != null) {
			throw new DuplicateTmxContainerException(dictionaryTmxContainer.getName());
		}
	}

	public DictionaryTmxContainer getDictionaryTmxContainer(String name) {
		return dictionaryTmxContainerMap.get(name);
	}

	/**
	 * Swaps in a new empty map instead of emptying the old one, so a map obtained earlier from the
	 * getter keeps its entries.
	 */
	public void clear() {
		initialize();
	}

	private void initialize() {
		dictionaryTmxContainerMap = new HashMap<String, DictionaryTmxContainer>();
	}
	
	/**
	 * Throws DictionaryTmxContainerNotFoundException in the cases where getDictionaryTmxContainer
	 * would return null.
	 */
	public DictionaryTmxContainer getRequiredDictionaryTmxContainer(String name) {
		DictionaryTmxContainer dictionaryTmxContainer = getDictionaryTmxContainer(name);
		if (dictionaryTmxContainer == null) {
			throw new DictionaryTmxContainerNotFoundException(name);
		}
		return dictionaryTmxContainer;
	}
}
