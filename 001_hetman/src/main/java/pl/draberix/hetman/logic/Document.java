/*
 * Document record built on Entity with Table.DOCUMENT, holding a type and a source URL. Each
 * setter stores the new value, then passes modifiedBy on to the inherited update.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public class Document extends Entity {
	
	private DocumentType documentType;
	private String documentSrcUrl;

	public Document(Long id, DocumentType documentType, String documentSrcUrl, Long createdBy, Long modifiedBy, Date createdDate, Date modifiedDate) {
		super(id, Table.DOCUMENT, createdBy, modifiedBy, createdDate, modifiedDate);
		this.documentType = documentType;
		this.documentSrcUrl = documentSrcUrl;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}
	
	public void setDocumentType(DocumentType documentType, Long modifiedBy) {
		this.documentType = documentType;
		update(modifiedBy);
	}

	public String getDocumentSrcUrl() {
		return documentSrcUrl;
	}
	
	public void setDocumentSrcUrl(String documentSrcUrl, Long modifiedBy) {
		this.documentSrcUrl = documentSrcUrl;
		update(modifiedBy);
	}

}
