package pl.draberix.slopex.ontologies.tmx14;

/**
 * The prop element, in the shape of the JAXB 1.0 bindings: an element interface over PropType.
 */
public interface Prop extends javax.xml.bind.Element, PropType {

}
