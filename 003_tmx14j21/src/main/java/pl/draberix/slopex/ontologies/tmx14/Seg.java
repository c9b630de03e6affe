package pl.draberix.slopex.ontologies.tmx14;

/**
 * The seg element, in the shape of the JAXB 1.0 bindings: an element interface over SegType.
 */
public interface Seg extends javax.xml.bind.Element, SegType {

}
