package pl.draberix.slopex.ontologies.tmx14;

import javax.xml.bind.JAXBException;

/**
 * Creates the tmx14 elements. The methods declare JAXBException, as JAXB 1.0 factories did,
 * although these plain objects never throw it.
 */
public class ObjectFactory {

	/**
	 * Tmx, Body, Tuv and Seg are plain holders here. Header, Note, Prop and Tu are tmx14j21
	 * objects underneath, so their fields and lists live in those objects.
	 */
	public Tmx createTmx() throws JAXBException {
		return new TmxImpl();
	}

	public Header createHeader() throws JAXBException {
		return new HeaderImpl();
	}

	public Body createBody() throws JAXBException {
		return new BodyImpl();
	}

	public Tu createTu() throws JAXBException {
		return new TuImpl();
	}

	public Tuv createTuv() throws JAXBException {
		return new TuvImpl();
	}

	public Seg createSeg() throws JAXBException {
		return new SegImpl();
	}

	public Note createNote() throws JAXBException {
		return new NoteImpl();
	}

	public Prop createProp() throws JAXBException {
		return new PropImpl();
	}

}
