/*
 * Replacement for the language rule of the old loomchild "segment" API (package split.srx), which
 * no registry serves. net.loomchild.segment splits with a whole document and cascades over every
 * matching map, so the rule is held in a non-cascading document of its own, mapped from every
 * language: splitting with it applies this one rule only, as the old API did.
 */
package split.srx;

import net.loomchild.segment.srx.SrxDocument;

/**
 * The breaking and exception rules for one language.
 */
public class LanguageRule {

	/**
	 * Any code matches the single map of the document.
	 */
	static final String ANY_LANGUAGE = "any";

	private final SrxDocument document = new SrxDocument(false);

	LanguageRule(final net.loomchild.segment.srx.LanguageRule languageRule) {
		document.addLanguageMap(".*", languageRule);
	}

	SrxDocument getDocument() {
		return document;
	}

}
