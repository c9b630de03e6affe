package pl.draberix.slopex.ontologies.tmx14;

import java.util.List;

/**
 * The content and attributes of a segment.
 * List getters are raw and live, as in JAXB 1.0.
 */
public interface SegType {

	/**
	 * This is a raw list, so items come back as Object and need a check before any cast.
	 */
	List getContent();

}
