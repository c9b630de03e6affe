package pl.draberix.slopex.ontologies.tmx14j21;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One character mapping of a Ude. It is an empty element: attributes only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "map")
public class Map {

	// Required only in the schema sense. A null value is accepted by the setter.
	@XmlAttribute(required = true)
	protected String unicode;
	/**
	 * code, ent and subst are optional plain strings. A null one is left out when written.
	 */
	@XmlAttribute
	protected String code;
	@XmlAttribute
	protected String ent;
	@XmlAttribute
	protected String subst;

	/**
	 * unicode is not parsed or checked as a code point here. The text that was read is returned
	 * unchanged.
	 */
	public String getUnicode() {
		return this.unicode;
	}

	public void setUnicode(final String value) {
		this.unicode = value;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(final String value) {
		this.code = value;
	}

	public String getEnt() {
		return this.ent;
	}

	public void setEnt(final String value) {
		this.ent = value;
	}

	public String getSubst() {
		return this.subst;
	}

	public void setSubst(final String value) {
		this.subst = value;
	}

}
