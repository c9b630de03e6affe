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
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Native code of an isolated tag whose partner lies outside the segment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "it")
public class It {

	// Mixed content as in Ut: native code as String runs, with Sub elements for nested text.
	@XmlElementRef(name = "sub", type = Sub.class)
	@XmlMixed
	protected List<Object> content;
	// "begin" or "end"; collapsed on read. Required only in the schema sense.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String pos;
	// Optional, so null omits it when written.
	@XmlAttribute
	protected String x;
	@XmlAttribute
	protected String type;

	// Returns the live list, never null. Adding to it changes the written content directly.
	public List<Object> getContent() {
		// Only String runs and Sub instances are bound into this list.
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

	public String getPos() {
		return this.pos;
	}

	// The adapter trims only on read, and writing passes the value through. So " begin " set here
	// is written with its spaces.
	public void setPos(final String value) {
		this.pos = value;
	}

	public String getX() {
		return this.x;
	}

	public void setX(final String value) {
		this.x = value;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String value) {
		this.type = value;
	}

}
