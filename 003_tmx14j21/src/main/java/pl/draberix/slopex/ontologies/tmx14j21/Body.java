package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the tu field directly and never calls getTu, so the
 * lazy creation plays no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "tu" })
@XmlRootElement(name = "body")
public class Body {

	// With no annotation, field access maps each item to a "tu" element. An empty list writes an
	// empty body.
	protected List<Tu> tu;

	// Returns the live list, created on first call and never null, for callers to fill in place.
	public List<Tu> getTu() {
		if (this.tu == null) {
			this.tu = new ArrayList<Tu>();
		}
		return this.tu;
	}

}
