/*
 * Search criteria for documents: a date range, a nested UnitFilter, property text and type name,
 * document type id and original file name. isNull reports whether the filter restricts nothing,
 * but only some of the fields feed that check.
 */
package pl.draberix.hetman.logic.filter;

import java.util.Date;

public class DocumentFilter {
	private UnitFilter unitFilter;
	private String propertyText;
	private String propertyTypeName;
	private Long documentTypeId;
	private Date fromDate;
	private Date toDate;
	private String documentOriginalName;

	public DocumentFilter(Date from, Date to, UnitFilter uf) {
		this.unitFilter = uf;
		this.fromDate = from;
		this.toDate = to;
	}

	/**
	 * Copies only the dates and the UnitFilter reference, so both filters share one UnitFilter,
	 * and the other fields start null.
	 */
	public DocumentFilter(DocumentFilter filter) {
		this(filter.getFromDate(), filter.getToDate(), filter.getUnitFilter());
	}

	/**
	 * Because toDate is set to now, a freshly built default filter reports isNull() as false.
	 */
	public DocumentFilter() {
		unitFilter = new UnitFilter();
		toDate = new Date();
	}

	public boolean isNull() {
		// Property text, property type name and document type id are not consulted, so a filter
		// that sets only those still counts as null.
		return (fromDate == null && toDate == null && (unitFilter == null || unitFilter
				.isNull()))
				&& (documentOriginalName == null || documentOriginalName
						.equals(""));
	}

	public UnitFilter getUnitFilter() {
		return unitFilter;
	}

	public void setUnitFilter(UnitFilter unitFilter) {
		this.unitFilter = unitFilter;
	}

	public String getPropertyText() {
		return propertyText;
	}

	public void setPropertyText(String propertyText) {
		this.propertyText = propertyText;
	}

	public String getPropertyTypeName() {
		return propertyTypeName;
	}

	public void setPropertyTypeName(String propertyTypeName) {
		this.propertyTypeName = propertyTypeName;
	}

	public Long getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(Long documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date from) {
		fromDate = from;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date to) {
		toDate = to;
	}

	public String getDocumentOriginalName() {
		return documentOriginalName;
	}

	public void setDocumentOriginalName(String documentOriginalName) {
		this.documentOriginalName = documentOriginalName;
	}

}
