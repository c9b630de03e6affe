/*
 * Maps the XML element ut for JAXB as mixed content: text and sub elements interleaved, plus an
 * optional x attribute.
 */
package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "ut")
public class Ut {

	// Text runs arrive as String and sub elements as Sub, in document order, so 'a<sub/>b' reads
	// as "a", a Sub, "b".
	@XmlElementRef(name = "sub", type = Sub.class)
	@XmlMixed
	protected List<Object> content;
	@XmlAttribute
	protected String x;

	public List<Object> getContent() {
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

	public String getX() {
		return this.x;
	}

	public void setX(final String value) {
		this.x = value;
	}

}
