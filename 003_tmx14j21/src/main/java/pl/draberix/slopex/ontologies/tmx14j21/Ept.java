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
 * Native code that closes the paired tag opened by the Bpt with the same i.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "ept")
public class Ept {

	// Mixed content as in Ut: native code as String runs, with Sub elements for nested text.
	@XmlElementRef(name = "sub", type = Sub.class)
	@XmlMixed
	protected List<Object> content;
	// Required only in the schema sense. A null value is accepted by the setter.
	@XmlAttribute(required = true)
	protected String i;

	// Returns the live list, never null. Adding to it changes the written content directly.
	public List<Object> getContent() {
		// The list stays null until first asked for. An Ept that is never touched therefore writes
		// with no content.
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

	// No lookup of the opening Bpt is made, so a null or unmatched i is stored and returned as
	// given.
	public String getI() {
		return this.i;
	}

	public void setI(final String value) {
		this.i = value;
	}

}
