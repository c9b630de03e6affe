package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A note is text only. Besides the TMX attributes it carries the unqualified "lang" and the
 * creationid and creationdate of the note, which public TMX 1.4 does not define.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "note")
public class Note {

	// Text runs only; on read the whole text usually arrives as one string.
	@XmlMixed
	protected List<String> content;
	// The hyphenated XML name is given explicitly, as in Header.
	@XmlAttribute(name = "o-encoding")
	protected String oEncoding;
	// The unqualified "lang" attribute, separate from xml:lang below, as in Tuv.
	@XmlAttribute(name = "lang")
	protected String obsoleteLang;
	// These are written only by the setters below. JAXB fills and writes them through field
	// access.
	@XmlAttribute
	protected String creationid;
	@XmlAttribute
	protected String creationdate;
	// The XML namespace URI makes JAXB write this with the reserved xml prefix, as xml:lang.
	@XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
	protected String lang;

	// Returns the live list, created on first call and never null, for callers to add to.
	public List<String> getContent() {
		// No element type is mapped here, so only text runs are bound into this list.
		if (this.content == null) {
			this.content = new ArrayList<String>();
		}
		return this.content;
	}

	public String getOEncoding() {
		return this.oEncoding;
	}

	public void setOEncoding(final String value) {
		this.oEncoding = value;
	}

	public String getObsoleteLang() {
		return this.obsoleteLang;
	}

	public void setObsoleteLang(final String value) {
		this.obsoleteLang = value;
	}

	public void setCreationid(final String value) {
		this.creationid = value;
	}

	public void setCreationdate(final String value) {
		this.creationdate = value;
	}

	// Returns xml:lang only. The unqualified lang is read through getObsoleteLang.
	public String getLang() {
		return this.lang;
	}

	public void setLang(final String value) {
		this.lang = value;
	}

}
