package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Prop, created by ObjectFactory. Nothing marshals it.
class PropImpl implements Prop {

	private final List content = new ArrayList();
	private String lang;
	private String obsoleteLang;
	private String oEncoding;
	private String type;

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

	public String getType() {
		return this.type;
	}

	public void setType(final String value) {
		this.type = value;
	}

}
