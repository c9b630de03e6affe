package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Tu, created by ObjectFactory. Nothing marshals it.
class TuImpl implements Tu {

	private final List noteOrProp = new ArrayList();
	private final List tuv = new ArrayList();
	private String changedate;
	private String changeid;
	private String creationdate;
	private String creationid;
	private String creationtool;
	private String creationtoolversion;
	private String datatype;
	private String lastusagedate;
	private String oEncoding;
	private String oTmf;
	private String segtype;
	private String srclang;
	private String tuid;
	private String usagecount;

	public List getNoteOrProp() {
		return this.noteOrProp;
	}

	public List getTuv() {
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
