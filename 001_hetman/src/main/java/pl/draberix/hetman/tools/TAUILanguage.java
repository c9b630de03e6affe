package pl.draberix.hetman.tools;

import java.util.Locale;

/**
 * Interface language of the TranslAide application, which runs this server in its own JVM and sets
 * the JVM's default locale to its interface language.
 */
public class TAUILanguage {

	/**
	 * Returns the language code of the default locale, e.g. "pl" or "en", or null when the locale has
	 * no language.
	 */
	public static String getTAApplicationLanguage() {
		// Read on every call, so a later Locale.setDefault is seen. A locale without a language
		// gives "", which becomes null.
		String language = Locale.getDefault().getLanguage();
		return language.length() == 0 ? null : language;
	}
}
