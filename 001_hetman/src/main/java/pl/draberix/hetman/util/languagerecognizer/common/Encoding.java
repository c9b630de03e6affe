package pl.draberix.hetman.util.languagerecognizer.common;

import pl.draberix.hetman.exceptions.EncodingNotFoundException;

/**
 * Character encodings the detectors try, for the languages they know (Polish, English, German,
 * Russian). Detectors try them in this order and the first one that fits wins, so UTF8 comes
 * first. The name is a Java charset name.
 */
public enum Encoding {

	UTF8("UTF-8"),
	ISO_8859_2("ISO-8859-2"),
	WINDOWS_1250("windows-1250"),
	ISO_8859_1("ISO-8859-1"),
	WINDOWS_1252("windows-1252"),
	WINDOWS_1251("windows-1251"),
	KOI8_R("KOI8-R");

	private final String name;

	private Encoding(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lookup by charset name; an unknown name throws EncodingNotFoundException.
	 */
	public static Encoding getEncoding(String name) {
		// An exact, case-sensitive match on the Java name. "utf-8" or "UTF8" is not found, and
		// null never matches.
		for (Encoding encoding : values()) {
			if (encoding.getName().equals(name)) {
				return encoding;
			}
		}
		// Never returns null.
		throw new EncodingNotFoundException(name);
	}
}
