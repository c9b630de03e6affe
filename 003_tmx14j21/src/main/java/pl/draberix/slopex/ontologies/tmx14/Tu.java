package pl.draberix.slopex.ontologies.tmx14;

/**
 * The tu element, in the shape of the JAXB 1.0 bindings: an element interface over TuType.
 */
public interface Tu extends javax.xml.bind.Element, TuType {

}
