/*
 * Maps the TMX header element for JAXB. Fields are bound directly, so the getters and setters are
 * plain pass-throughs with no checks. The child list is built lazily and handed out live, so
 * callers add note, prop or ude objects by changing the returned list, since it has no setter.
 * Utilities.buildTmx fills srclang from the first tu and sets fixed values for adminlang,
 * creationtool, creationtoolversion, datatype, segtype and o-tmf. The date and id attributes and
 * o-encoding stay null unless a caller sets them.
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
 * Field access as in Tu. The header has no text, only note, prop and ude children and the
 * document-wide attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "noteOrPropOrUde" })
@XmlRootElement(name = "header")
public class Header {

	// One list keeps note, prop and ude children in document order. Every item must be a Note, a
	// Prop or a Ude.
	@XmlElements({ @XmlElement(name = "note", type = Note.class),
			@XmlElement(name = "prop", type = Prop.class), @XmlElement(name = "ude", type = Ude.class) })
	protected List<Object> noteOrPropOrUde;
	// The required flags below are schema hints only; a null value is simply not written.
	@XmlAttribute(required = true)
	protected String adminlang;
	@XmlAttribute
	protected String changedate;
	@XmlAttribute
	protected String changeid;
	// Dates and ids are plain strings with no format check, so any text given to the setters is
	// written as it is.
	@XmlAttribute
	protected String creationdate;
	@XmlAttribute
	protected String creationid;
	@XmlAttribute(required = true)
	protected String creationtool;
	@XmlAttribute(required = true)
	protected String creationtoolversion;
	@XmlAttribute(required = true)
	protected String datatype;
	// The XML name o-encoding differs from the field name, so the name element of the annotation
	// is what maps it.
	@XmlAttribute(name = "o-encoding")
	protected String oEncoding;
	@XmlAttribute(name = "o-tmf", required = true)
	protected String oTmf;
	// Collapsed on read, as in Tu, so " sentence " becomes "sentence".
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String segtype;
	// Utilities.buildTmx copies this from the first tu and leaves it null when the tu array is
	// empty.
	@XmlAttribute(required = true)
	protected String srclang;

	// JAXB fills the field directly on read. Because the list is created lazily, a header read
	// without children still returns an empty, modifiable list rather than null.
	public List<Object> getNoteOrPropOrUde() {
		if (this.noteOrPropOrUde == null) {
			this.noteOrPropOrUde = new ArrayList<Object>();
		}
		return this.noteOrPropOrUde;
	}

	public String getAdminlang() {
		return this.adminlang;
	}

	public void setAdminlang(final String value) {
		this.adminlang = value;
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

	public String getSegtype() {
		return this.segtype;
	}

	// Stored exactly as given: the collapsing adapter acts only when reading XML. A value set with
	// surrounding spaces keeps them in memory and in the written output, and loses them only when
	// read back.
	public void setSegtype(final String value) {
		this.segtype = value;
	}

	public String getSrclang() {
		return this.srclang;
	}

	public void setSrclang(final String value) {
		this.srclang = value;
	}

}
