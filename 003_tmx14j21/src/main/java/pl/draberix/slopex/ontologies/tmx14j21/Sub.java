/*
 * Binds the sub element, whose mixed content follows the seg model. It can hold further
 * native-code elements, which in turn can hold sub again, so the nesting has no fixed depth.
 * Utilities.appendText does not descend into native code, so text held in sub is not part of the
 * result of segAsString.
 */
package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Translatable text nested in native code (bpt, ept, it, ph, ut), such as a tooltip.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "sub")
public class Sub {

	// The same content model as Seg.
	@XmlElementRefs({ @XmlElementRef(name = "bpt", type = Bpt.class),
			@XmlElementRef(name = "ept", type = Ept.class), @XmlElementRef(name = "it", type = It.class),
			@XmlElementRef(name = "ph", type = Ph.class), @XmlElementRef(name = "hi", type = Hi.class),
			@XmlElementRef(name = "ut", type = Ut.class) })
	@XmlMixed
	protected List<Object> content;
	// This datatype belongs to this sub only and is independent of the header's datatype. Both
	// attributes are optional and are null when absent.
	@XmlAttribute
	protected String datatype;
	@XmlAttribute
	protected String type;

	// Created on first access and returned live. Add text as String items and inline elements as
	// objects; list order is the order they are written.
	public List<Object> getContent() {
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

	public String getDatatype() {
		return this.datatype;
	}

	public void setDatatype(final String value) {
		this.datatype = value;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String value) {
		this.type = value;
	}

}
