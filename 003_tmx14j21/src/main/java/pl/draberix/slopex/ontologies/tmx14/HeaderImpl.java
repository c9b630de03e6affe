package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Header, created by ObjectFactory. Nothing marshals it.
class HeaderImpl implements Header {

	private final List noteOrPropOrUde = new ArrayList();
	private String adminlang;
	private String changedate;
	private String changeid;
	private String creationdate;
	private String creationid;
	private String creationtool;
	private String creationtoolversion;
	private String datatype;
	private String oEncoding;
	private String oTmf;
	private String segtype;
	private String srclang;

	public List getNoteOrPropOrUde() {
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
