/*
 * Keeps document containers by name; the synchronizer walks this map's key set on each pass and
 * looks up each container again by name.
 */
package pl.draberix.hetman.logic;

import java.util.HashMap;
import java.util.Map;

import pl.draberix.hetman.exceptions.DocumentTmxContainerNotFoundException;
import pl.draberix.hetman.exceptions.DuplicateTmxContainerException;

public class DocumentTmxContainerRegistry {
	
	private Map<String, DocumentTmxContainer> documentTmxContainerMap;

	public Map<String, DocumentTmxContainer> getDocumentTmxContainerMap() {
		return documentTmxContainerMap;
	}

	public void setDocumentTmxContainerMap(Map<String, DocumentTmxContainer> documentTmxContainerMap) {
		this.documentTmxContainerMap = documentTmxContainerMap;
	}

	public DocumentTmxContainerRegistry() {
		initialize();
	}
	
	/**
	 * Map.put stores the new container first, so on a duplicate name the old container is already
	 * replaced when DuplicateTmxContainerException is thrown.
	 */
	public void addDocumentTmxContainer(DocumentTmxContainer documentTmxContainer) {
		if(documentTmxContainerMap.put(documentTmxContainer.getName(), documentTmxContainer)!=null){
			throw new DuplicateTmxContainerException(documentTmxContainer.getName());
		}
	}
	
	public DocumentTmxContainer getDocumentTmxContainer(String name) {
		return documentTmxContainerMap.get(name);
	}
	
	/**
	 * Assigns a new empty map, so a map obtained earlier through the getter keeps its old entries.
	 */
	public void clear() {
		initialize();
	}
	
	private void initialize() {
		documentTmxContainerMap = new HashMap<String, DocumentTmxContainer>();
	}
	
	/**
	 * Throws DocumentTmxContainerNotFoundException in the cases where the plain getter would
	 * return null.
	 */
	public DocumentTmxContainer getRequiredDocumentTmxContainer(String name) {
		DocumentTmxContainer documentTmxContainer = getDocumentTmxContainer(name);
		if (documentTmxContainer == null) {
			throw new DocumentTmxContainerNotFoundException(name);
		}
		return documentTmxContainer;
	}

}
