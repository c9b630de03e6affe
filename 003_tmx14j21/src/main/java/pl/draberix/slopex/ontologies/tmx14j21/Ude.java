/*
 * Maps the XML element ude for JAXB: a required name, an optional base and a list of map children
 * kept in document order.
 */
package pl.draberix.slopex.ontologies.tmx14j21;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "map" })
@XmlRootElement(name = "ude")
public class Ude {

	// Map is this package's class, not java.util.Map, which is not imported.
	@XmlElement(required = true)
	protected List<Map> map;
	@XmlAttribute
	protected String base;
	@XmlAttribute(required = true)
	protected String name;

	// Created on first access and returned live, so callers add map entries here.
	public List<Map> getMap() {
		if (this.map == null) {
			this.map = new ArrayList<Map>();
		}
		return this.map;
	}

	public String getBase() {
		return this.base;
	}

	public void setBase(final String value) {
		this.base = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String value) {
		this.name = value;
	}

}
