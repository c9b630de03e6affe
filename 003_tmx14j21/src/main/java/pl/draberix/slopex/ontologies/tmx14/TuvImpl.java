package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Tuv, created by ObjectFactory. Nothing marshals it.
class TuvImpl implements Tuv {

	/**
	 * Final and created up front, so getNoteOrProp never returns null. Unlike TuImpl, this is a
	 * plain list with no tmx14j21 object behind it.
	 */
	private final List noteOrProp = new ArrayList();
	/**
	 * Holds whatever SegType is set, null included. The reference is stored without a copy.
	 */
	private SegType seg;
	private String changedate;
	private String changeid;
	private String creationdate;
	private String creationid;
	private String creationtool;
	private String creationtoolversion;
	private String datatype;
	/**
	 * lang and obsoleteLang are separate fields. Setting one never fills or clears the other.
	 */
	private String lang;
	private String lastusagedate;
	private String obsoleteLang;
	private String oEncoding;
	private String oTmf;
	/**
	 * The count is kept as text. setUsagecount("12") stores "12" exactly, and nothing converts or
	 * checks it.
	 */
	private String usagecount;

	public List getNoteOrProp() {
		return this.noteOrProp;
	}

	public SegType getSeg() {
		return this.seg;
	}

	public void setSeg(final SegType value) {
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

	public String getLang() {
		return this.lang;
	}

	public void setLang(final String value) {
		this.lang = value;
	}

	public String getLastusagedate() {
		return this.lastusagedate;
	}

	public void setLastusagedate(final String value) {
		this.lastusagedate = value;
	}

	public String getObsoleteLang() {
		return this.obsoleteLang;
	}

	public void setObsoleteLang(final String value) {
		this.obsoleteLang = value;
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

}
