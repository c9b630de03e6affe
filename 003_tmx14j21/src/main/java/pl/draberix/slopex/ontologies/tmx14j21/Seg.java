package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The segment text. It has no attributes, only mixed content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "seg")
public class Seg {

	// Mixed content: String text runs and inline elements interleave in document order. List order
	// is output order.
	@XmlElementRefs({ @XmlElementRef(name = "bpt", type = Bpt.class),
			@XmlElementRef(name = "ept", type = Ept.class), @XmlElementRef(name = "it", type = It.class),
			@XmlElementRef(name = "ph", type = Ph.class), @XmlElementRef(name = "hi", type = Hi.class),
			@XmlElementRef(name = "ut", type = Ut.class) })
	@XmlMixed
	protected List<Object> content;

	// Returns the live list, never null. Adding to it changes the written content directly.
	public List<Object> getContent() {
		// Created here because a seg built with new, or read empty, has no list yet.
		if (this.content == null) {
			this.content = new ArrayList<Object>();
		}
		return this.content;
	}

}
