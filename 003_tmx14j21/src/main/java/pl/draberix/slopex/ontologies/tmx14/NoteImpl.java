package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Note, created by ObjectFactory. Nothing marshals it.
class NoteImpl implements Note {

	private final List content = new ArrayList();
	private String lang;
	private String obsoleteLang;
	private String oEncoding;

	public List getContent() {
		return this.content;
	}

	public String getLang() {
		return this.lang;
	}

	public void setLang(final String value) {
		this.lang = value;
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

}
