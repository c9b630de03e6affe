/*
 * Maps the XML element tu for JAXB: an ordered mix of prop and note children, a list of tuv
 * children, and optional string attributes. JAXB reads and writes the fields directly, so the
 * getters and setters serve Java callers only. The two lists are created lazily and returned live,
 * so content is edited by adding to them.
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
 * propOrder writes every prop and note before the first tuv.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "noteOrProp", "tuv" })
@XmlRootElement(name = "tu")
public class Tu {

	// Props and notes share one list in document order; the element name written for each item
	// comes from its runtime class.
	@XmlElements({ @XmlElement(name = "prop", required = true, type = Prop.class),
			@XmlElement(name = "note", required = true, type = Note.class) })
	protected List<Object> noteOrProp;
	// required only marks tuv as mandatory in a generated schema; unmarshalling alone does not
	// reject a tu that has none.
	@XmlElement(required = true)
	protected List<Tuv> tuv;
	// Attributes stay raw text: dates and usagecount are not parsed, and a missing attribute stays
	// null and is left out on output.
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
	@XmlAttribute
	protected String lastusagedate;
	// Hyphenated XML names must be given explicitly rather than taken from the field name.
	@XmlAttribute(name = "o-encoding")
	protected String oEncoding;
	@XmlAttribute(name = "o-tmf")
	protected String oTmf;
	// Unmarshalling trims and collapses whitespace, so '  block  ' becomes 'block'; values set
	// from Java are written unchanged.
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String segtype;
	@XmlAttribute
	protected String srclang;
	@XmlAttribute
	protected String tuid;
	@XmlAttribute
	protected String usagecount;

	// No setter exists, so this live list is the only way to change these children; a null field
	// and an empty list both marshal to no elements.
	public List<Object> getNoteOrProp() {
		if (this.noteOrProp == null) {
			this.noteOrProp = new ArrayList<Object>();
		}
		return this.noteOrProp;
	}

	// Same lazy creation and live return for the tuv list.
	public List<Tuv> getTuv() {
		if (this.tuv == null) {
			this.tuv = new ArrayList<Tuv>();
		}
		return this.tuv;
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

	public String getSegtype() {
		return this.segtype;
	}

	public void setSegtype(final String value) {
		this.segtype = value;
	}

	public String getSrclang() {
		return this.srclang;
	}

	public void setSrclang(final String value) {
		this.srclang = value;
	}

	public String getTuid() {
		return this.tuid;
	}

	public void setTuid(final String value) {
		this.tuid = value;
	}

	public String getUsagecount() {
		return this.usagecount;
	}

	public void setUsagecount(final String value) {
		this.usagecount = value;
	}

}
