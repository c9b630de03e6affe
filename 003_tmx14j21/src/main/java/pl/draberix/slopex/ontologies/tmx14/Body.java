package pl.draberix.slopex.ontologies.tmx14;

/**
 * The body element, in the shape of the JAXB 1.0 bindings: an element interface over BodyType.
 */
public interface Body extends javax.xml.bind.Element, BodyType {

}
