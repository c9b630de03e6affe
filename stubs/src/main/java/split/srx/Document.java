/*
 * Replacement for the SRX document of the old loomchild "segment" API (package split.srx), which
 * no registry serves. It wraps a parsed net.loomchild.segment SrxDocument.
 */
package split.srx;

import net.loomchild.segment.srx.SrxDocument;

/**
 * A parsed SRX document.
 */
public class Document {

	private final MapRule mapRule;

	Document(final SrxDocument document) {
		mapRule = new MapRule(document.getLanguageMapList());
	}

	/**
	 * Returns the map rules of the document; an SRX 2.0 document has exactly one set.
	 */
	public MapRule getSingletonMapRule() {
		return mapRule;
	}

}
