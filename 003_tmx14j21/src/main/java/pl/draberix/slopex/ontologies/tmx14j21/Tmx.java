package pl.draberix.slopex.ontologies.tmx14j21;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The document root. Field access as in Tu; the header is written before the body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "body" })
@XmlRootElement(name = "tmx")
public class Tmx {

	// Both are null until set; a null child is simply not written.
	@XmlElement(required = true)
	protected Header header;
	// required only marks the schema. The marshaller does not check it unless a schema is set.
	@XmlElement(required = true)
	protected Body body;
	// The DTD fixes this at "1.4", but nothing fills it in: callers set it.
	@XmlAttribute(required = true)
	protected String version;

	public Header getHeader() {
		return this.header;
	}

	public void setHeader(final Header value) {
		this.header = value;
	}

	public Body getBody() {
		return this.body;
	}

	public void setBody(final Body value) {
		this.body = value;
	}

	public String getVersion() {
		return this.version;
	}

	// buildTmx sets "1.4". A Tmx made with new keeps null and is written without the attribute.
	public void setVersion(final String value) {
		this.version = value;
	}

}
