/*
 * Replacement for the language map of the old loomchild "segment" API (package split.srx), which
 * no registry serves. It wraps a net.loomchild.segment LanguageMap.
 */
package split.srx;

/**
 * A language pattern together with the rule it selects.
 */
public class LanguageMap {

	private final net.loomchild.segment.srx.LanguageMap languageMap;

	private final LanguageRule languageRule;

	LanguageMap(final net.loomchild.segment.srx.LanguageMap languageMap) {
		this.languageMap = languageMap;
		this.languageRule = new LanguageRule(languageMap.getLanguageRule());
	}

	boolean matches(final String languageCode) {
		return languageMap.matches(languageCode);
	}

	public LanguageRule getLanguageRule() {
		return languageRule;
	}

}
