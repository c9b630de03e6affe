package pl.draberix.slopex.ontologies.tmx14;

/**
 * The header element, in the shape of the JAXB 1.0 bindings: an element interface over HeaderType.
 */
public interface Header extends javax.xml.bind.Element, HeaderType {

}
