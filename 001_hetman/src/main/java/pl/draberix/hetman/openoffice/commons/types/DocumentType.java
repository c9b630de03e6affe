/*
 * Lists the office document kinds, each with its UNO service name. getDocumentType finds a kind
 * from a service name by case-insensitive match, and a name that matches none throws
 * ElementTypeNotFoundException.
 */
package pl.draberix.hetman.openoffice.commons.types;

import pl.draberix.hetman.exceptions.ElementTypeNotFoundException;

public enum DocumentType {

	TEXT_DOCUMENT("com.sun.star.text.TextDocument"),
	SPREADSHEET_DOCUMENT("com.sun.star.sheet.SpreadsheetDocument"),
	PRESENTATION_DOCUMENT("com.sun.star.presentation.PresentationDocument"),
	CHART_DOCUMENT("com.sun.star.chart.ChartDocument");

	private final String name;
	
	private DocumentType(String documentName) {
		name = documentName;
	}
	
	public String getName() {
		return name;
	}
	
	public static DocumentType getDocumentType(String name){
		for (DocumentType eDocumentType : values()) {
			if (eDocumentType.getName().equalsIgnoreCase(name)){
				return eDocumentType;
			}
		}
		throw new ElementTypeNotFoundException();
	}
	
}
