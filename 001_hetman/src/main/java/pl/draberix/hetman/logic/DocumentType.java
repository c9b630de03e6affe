/*
 * Two document kinds, each with a numeric id, a name and a label string. They are looked up by id
 * or by exact, case-sensitive name. Either lookup throws DocumentTypeNotFoundException on no
 * match, including a null argument, since equals(null) is false.
 */
package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.DocumentTypeNotFoundException;

public enum DocumentType {
	
	DOCUMENT(1L, "document", "L0267"),
	DICTIONARY(2L, "dictionary", "L0268");
	
	private final Long id;
	private final String name;
	private final String label;
	
	private DocumentType(Long id, String name, String label) {
		this.id = id;
		this.name = name;
		this.label = label;
	}
	
	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}

	public static DocumentType getDocumentType(Long id) {
		for(DocumentType documentType : values()) {
			if(documentType.getId().equals(id))
				return documentType;
		}
		throw new DocumentTypeNotFoundException(id);
	}
	
	public static DocumentType getDocumentType(String name) {
		for(DocumentType documentType : values()) {
			if(documentType.getName().equals(name))
				return documentType;
		}
		throw new DocumentTypeNotFoundException(name);
	}

}
