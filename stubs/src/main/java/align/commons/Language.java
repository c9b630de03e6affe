/*
 * Replacement for the language of the old mALIGNa API (package align.commons), which no registry
 * serves and net.loomchild:maligna lacks. It is read leniently, since callers pass codes such as
 * "pl-pl" or "pl-PL-pl-PL": the language is the lower-case part before the first '-'.
 */
package align.commons;

import java.util.Locale;

/**
 * The language of one side of an alignment.
 */
public class Language {

	private final Locale locale;

	public Language(final String code) {
		int dash = code.indexOf('-');
		String language = dash < 0 ? code : code.substring(0, dash);
		locale = new Locale(language.toLowerCase(Locale.ROOT));
	}

	public Locale getLocale() {
		return locale;
	}

}
