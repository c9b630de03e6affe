package pl.draberix.slopex.ontologies.tmx14;

/**
 * The tmx element, in the shape of the JAXB 1.0 bindings: an element interface over TmxType.
 */
public interface Tmx extends javax.xml.bind.Element, TmxType {

}
