package pl.draberix.slopex.ontologies.tmx14;

/**
 * The note element, in the shape of the JAXB 1.0 bindings: an element interface over NoteType.
 */
public interface Note extends javax.xml.bind.Element, NoteType {

}
