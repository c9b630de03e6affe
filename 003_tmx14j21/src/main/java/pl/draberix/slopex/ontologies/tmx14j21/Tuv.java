/*
 * Maps the XML element tuv for JAXB: an ordered mix of prop and note children, an optional seg
 * child, and string attributes including a required xml:lang. JAXB reads and writes the fields
 * directly, and the note/prop list is created lazily and returned live, as in the tu binding.
 */
package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder writes all props and notes before the seg.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "noteOrProp", "seg" })
@XmlRootElement(name = "tuv")
public class Tuv {

	// Items are Prop or Note objects in document order; each item's runtime class decides which
	// element name is written.
	@XmlElements({ @XmlElement(name = "prop", required = true, type = Prop.class),
			@XmlElement(name = "note", required = true, type = Note.class) })
	protected List<Object> noteOrProp;
	// Unannotated, so field access maps it to an optional child element named seg; null means no
	// seg is written.
	protected Seg seg;
	@XmlAttribute
	protected String changedate;
	@XmlAttribute
	protected String changeid;
	@XmlAttribute
	protected String creationdate;
	@XmlAttribute
	protected String creationid;
	@XmlAttribute
	protected String creationtool;
	@XmlAttribute
	protected String creationtoolversion;
	@XmlAttribute
	protected String datatype;
	// Binds the plain lang attribute with no namespace, separate from the xml:lang field below;
	// both may be present, and neither is copied into the other.
	@XmlAttribute(name = "lang")
	protected String obsoleteLang;
	@XmlAttribute
	protected String lastusagedate;
	@XmlAttribute(name = "o-encoding")
	protected String oEncoding;
	@XmlAttribute(name = "o-tmf")
	protected String oTmf;
	@XmlAttribute
	protected String usagecount;
	// Bound to xml:lang through the XML namespace URI; whitespace is collapsed on unmarshal, so '
	// en-US ' reads as 'en-US'.
	@XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String lang;

	// Lazily creates and returns the live list; edits to it change what is marshalled.
	public List<Object> getNoteOrProp() {
		if (this.noteOrProp == null) {
			this.noteOrProp = new ArrayList<Object>();
		}
		return this.noteOrProp;
	}

	public Seg getSeg() {
		return this.seg;
	}

	// Stores the given Seg by reference; passing null drops the seg element from output.
	public void setSeg(final Seg value) {
		this.seg = value;
	}

	public String getChangedate() {
		return this.changedate;
	}

	public void setChangedate(final String value) {
		this.changedate = value;
	}

	public String getChangeid() {
		return this.changeid;
	}

	public void setChangeid(final String value) {
		this.changeid = value;
	}

	public String getCreationdate() {
		return this.creationdate;
	}

	public void setCreationdate(final String value) {
		this.creationdate = value;
	}

	public String getCreationid() {
		return this.creationid;
	}

	public void setCreationid(final String value) {
		this.creationid = value;
	}

	public String getCreationtool() {
		return this.creationtool;
	}

	public void setCreationtool(final String value) {
		this.creationtool = value;
	}

	public String getCreationtoolversion() {
		return this.creationtoolversion;
	}

	public void setCreationtoolversion(final String value) {
		this.creationtoolversion = value;
	}

	public String getDatatype() {
		return this.datatype;
	}

	public void setDatatype(final String value) {
		this.datatype = value;
	}

	public String getObsoleteLang() {
		return this.obsoleteLang;
	}

	public void setObsoleteLang(final String value) {
		this.obsoleteLang = value;
	}

	public String getLastusagedate() {
		return this.lastusagedate;
	}

	public void setLastusagedate(final String value) {
		this.lastusagedate = value;
	}

	public String getOEncoding() {
		return this.oEncoding;
	}

	public void setOEncoding(final String value) {
		this.oEncoding = value;
	}

	public String getOTmf() {
		return this.oTmf;
	}

	public void setOTmf(final String value) {
		this.oTmf = value;
	}

	public String getUsagecount() {
		return this.usagecount;
	}

	public void setUsagecount(final String value) {
		this.usagecount = value;
	}

	public String getLang() {
		return this.lang;
	}

	public void setLang(final String value) {
		this.lang = value;
	}

}
