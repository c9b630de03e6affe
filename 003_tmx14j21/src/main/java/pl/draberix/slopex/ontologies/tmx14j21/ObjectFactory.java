package pl.draberix.slopex.ontologies.tmx14j21;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * One create method per bound class. JAXBContext.newInstance with this package as context path
 * finds this registry and, through the return types, every class of the package.
 */
@XmlRegistry
public class ObjectFactory {

	// Every method returns a new empty object; nothing is pre-created, so a new Tmx has neither
	// header nor body until they are set.
	public Tmx createTmx() {
		// The factory holds no fields, so one instance can be shared, and every call is
		// independent of the others.
		return new Tmx();
	}

	public Header createHeader() {
		return new Header();
	}

	public Body createBody() {
		return new Body();
	}

	public Tu createTu() {
		return new Tu();
	}

	public Tuv createTuv() {
		return new Tuv();
	}

	public Seg createSeg() {
		return new Seg();
	}

	public Note createNote() {
		return new Note();
	}

	public Prop createProp() {
		return new Prop();
	}

	public Ude createUde() {
		return new Ude();
	}

	/**
	 * Map is this package's class, not java.util.Map. A wildcard import of java.util next to it
	 * would make the simple name ambiguous.
	 */
	public Map createMap() {
		return new Map();
	}

	public Ut createUt() {
		return new Ut();
	}

	public Sub createSub() {
		return new Sub();
	}

	public Bpt createBpt() {
		return new Bpt();
	}

	public Ept createEpt() {
		return new Ept();
	}

	public It createIt() {
		return new It();
	}

	public Ph createPh() {
		return new Ph();
	}

	public Hi createHi() {
		return new Hi();
	}

}
