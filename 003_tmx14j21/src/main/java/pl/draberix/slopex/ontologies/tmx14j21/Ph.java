package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Native code of a standalone placeholder, such as an image or a line break.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "ph")
public class Ph {

	// Mixed content as in Ut: native code as String runs, with Sub elements for nested text.
	@XmlElementRef(name = "sub", type = Sub.class)
	@XmlMixed
	protected List<Object> content;
	// Optional, so null omits the attribute. It is kept as a string without any check.
	@XmlAttribute
	protected String x;
	// Free text with no value set enforced. Null leaves the attribute out.
	@XmlAttribute
	protected String assoc;
	@XmlAttribute
	protected String type;

	// Returns the live list, never null. Adding to it changes the written content directly.
	public List<Object> getContent() {
		// Only String runs and Sub instances are bound into this list.
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

	public String getX() {
		return this.x;
	}

	public void setX(final String value) {
		this.x = value;
	}

	public String getAssoc() {
		return this.assoc;
	}

	public void setAssoc(final String value) {
		this.assoc = value;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String value) {
		this.type = value;
	}

}
