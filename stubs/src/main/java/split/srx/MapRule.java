/*
 * Replacement for the map rule of the old loomchild "segment" API (package split.srx), which no
 * registry serves. It holds the language maps of a net.loomchild.segment SrxDocument.
 */
package split.srx;

import java.util.ArrayList;
import java.util.List;

/**
 * The language maps of an SRX document, in document order.
 */
public class MapRule {

	private final List<LanguageMap> languageMapList = new ArrayList<LanguageMap>();

	MapRule(final List<net.loomchild.segment.srx.LanguageMap> languageMaps) {
		for (net.loomchild.segment.srx.LanguageMap languageMap : languageMaps) {
			languageMapList.add(new LanguageMap(languageMap));
		}
	}

	/**
	 * Returns the first language map whose pattern matches the whole language code, or null when
	 * none does. Only that map's rule is used, as in the old non-cascading API.
	 */
	public LanguageMap getLanguageMap(final String languageCode) {
		for (LanguageMap languageMap : languageMapList) {
			if (languageMap.matches(languageCode)) {
				return languageMap;
			}
		}
		return null;
	}

}
