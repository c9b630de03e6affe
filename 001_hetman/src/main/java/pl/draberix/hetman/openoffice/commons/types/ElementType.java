/*
 * Names the kinds of element an anchor can point at, each with the tag used for it in anchor
 * strings such as "paragraph:3". getElementType matches a tag against these names ignoring case
 * and throws ElementTypeNotFoundException when none fits. EmbeddedPrefix and TuSourceAnchor let
 * that exception propagate when parsing.
 */
package pl.draberix.hetman.openoffice.commons.types;

import pl.draberix.hetman.exceptions.ElementTypeNotFoundException;

public enum ElementType {

	DESCRIPTION("description")
	, SUBJECT("subject")
	, TITLE("title")
	, PARAGRAPH("paragraph")
	, TABLE("table")
	, FRAME("frame")
	, HEADER("header")
	, FOOTER("footer")
	, OBJECT("object")
	, FOOTNOTE ("footnote")
	, ENDNOTE ("endnote")
	, ANNOTATION("annotation")
	, SHAPE("shape")
	, ITEM("item")
	, SHEET("sheet")
	, CHART_TITLE("chartTitle")
	, CHART_SUBTITLE("chartSubtitle")
	, CHART_ROW("chartRow")
	, CHART_COLUMN("chartColumn")
	, AXIS_TITLE("axisTitle")
	, DATA("data")
	, FORMULA("formula")
	, EMBEDDED_DOC("embeddedDoc")
	, EMBEDDED_XLS("embeddedXls")
	, EMBEDDED_PPT("embeddedPpt");

	private final String name;
	
	private ElementType(String tagName) {
		name = tagName;
	}
	
	public String getName() {
		return name;
	}
	
	public static ElementType getElementType(String name){
		for (ElementType eElementType : values()) {
			if (eElementType.getName().equalsIgnoreCase(name)){
				return eElementType;
			}
		}
		throw new ElementTypeNotFoundException();
	}
	
}
