package pl.draberix.slopex.ontologies.tmx14;

/**
 * The tuv element, in the shape of the JAXB 1.0 bindings: an element interface over TuvType.
 */
public interface Tuv extends javax.xml.bind.Element, TuvType {

}
