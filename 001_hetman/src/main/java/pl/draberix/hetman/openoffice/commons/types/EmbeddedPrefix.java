/*
 * Holds one embedding step of an anchor, an element type and a name, read from or written as
 * "type:name/".
 */
package pl.draberix.hetman.openoffice.commons.types;

public class EmbeddedPrefix {

	private ElementType elementType;
	private String elementName;

	public EmbeddedPrefix(ElementType elementType, String elementName) {
		this.elementName = elementName;
		this.elementType = elementType;
	}
	
	public EmbeddedPrefix(String prefix) {
		// Splits at the first colon only, so "object:a:b" gives OBJECT and "a:b"; a prefix without
		// a colon makes substring throw StringIndexOutOfBoundsException.
		int index = prefix.indexOf(":");
		String[] split = new String[2]; 
		split[0] = prefix.substring(0, index);
		split[1] = prefix.substring(index +1, prefix.length());
		this.elementName = split[1];
		this.elementType = ElementType.getElementType(split[0]);
	}

	public String getElementName() {
		return elementName;
	}

	public ElementType getElementType() {
		return elementType;
	}
	
	public String toString(){
		// The trailing slash lets prefixes be concatenated in front of the final element.
		return elementType.getName() + ":" + elementName + "/";
	}
}
