package pl.draberix.hetman.util;

import java.util.regex.Pattern;

import pl.draberix.hetman.exceptions.NameParseException;

public class FileNameParser {

	public static String FILE_SEPARATOR = "/";
	private static final String ZIP_SEPARATOR = "#";
	private static final String PREFIX_SEPARATOR = "://";
	public static final String[] LANG_SEPARATOR = { "_" };
	public static final String FILENAME_PATTERN = ".+LANG_SEPARATOR.{2}(-.{2})?(\\.[\\w\\d]+)?";
	private static final String EMPTY = "";
	private String zipName = EMPTY;
	private String zipExtension = EMPTY;
	private String zipPrefix = EMPTY;
	private String prefix = EMPTY;
	private String internalPath = EMPTY;
	private String path = EMPTY;
	private String name = EMPTY;
	private String nameWithoutLang = EMPTY;
	private String language = EMPTY;
	private String extension = EMPTY;

	public boolean check(String s) {
		boolean matches = false;

		for (int i = 0; i < LANG_SEPARATOR.length; i++) {
			// Separators go into the regex unquoted, so each separator is read as regex syntax.
			matches |= Pattern.compile(
					FILENAME_PATTERN.replace("LANG_SEPARATOR", LANG_SEPARATOR[i])).matcher(s).matches();
		}
		return matches;
	}

	public void parse(String fileName) {
		parse(fileName, false);
	}

	public void parse(String fileName, boolean validate) {

		clean();

		if (fileName != null)
			fileName = fileName.replace("\\\\", "/").replace("\\", "/");

		if (validate && !check(fileName))
			throw new NameParseException("W0117" + "'" + fileName + "'");

		if (fileName != null && !fileName.equals(EMPTY)) {
			int start = 0;
			int nextFrom = 0;
			int from = 0;

			/**
			 * wydzielenie prefixu
			 */
			from = fileName.lastIndexOf(PREFIX_SEPARATOR);
			nextFrom = from + PREFIX_SEPARATOR.length();
			if (from > -1) {
				prefix = fileName.substring(0, nextFrom);
				start = nextFrom;
			}

			/**
			 * wydzielenie #
			 */
			from = fileName.lastIndexOf(ZIP_SEPARATOR);
			nextFrom = from + ZIP_SEPARATOR.length();
			if (from > -1) {
				zipPrefix = ZIP_SEPARATOR;
				zipName = fileName.substring(start, from);
				start = nextFrom;
			}

			/**
			 * reszta to internalPath
			 */
			internalPath = fileName.substring(start, fileName.length());

			/**
			 * wydzielenie path
			 */
			from = fileName.lastIndexOf(FILE_SEPARATOR);
			nextFrom = from + 1;
			if (from > -1 && from > start) {
				path = fileName.substring(start, nextFrom);
				start = nextFrom;
			}

			/**
			 * wydzielenie nazwy i extension
			 */

			from = fileName.lastIndexOf(".");
			nextFrom = from + 1;
			// Only a "." after the path counts; without one the whole rest is the name, and
			// nextFrom at the end leaves the extension empty.
			if (from > -1 && from > start) {
				name = fileName.substring(start, nextFrom - 1);
			} else {
				name = fileName.substring(start, fileName.length());
				nextFrom = fileName.length();
			}

			/**
			 * wydzielenie language
			 */
			from = -1;
			for (int i = 0; i < LANG_SEPARATOR.length; i++) {
				if (name.lastIndexOf(LANG_SEPARATOR[i]) > from) {
					from = name.lastIndexOf(LANG_SEPARATOR[i]);
				}
			}

			if (from > -1) {
				nameWithoutLang = name.substring(0, from);
				// from + 1 skips a one-character separator, and everything after it, including a
				// suffix such as "-qw", is the language.
				language = name.substring(from + 1, name.length());
			} else {
				nameWithoutLang = name;
			}

			extension = fileName.substring(nextFrom, fileName.length());
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getNameWithoutLang() {
		return nameWithoutLang;
	}

	public String getLanguage() {
		return language;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		// Always adds the separator and ".", so "nazwa_bardzo_dluga_" comes back as
		// "nazwa_bardzo_dluga_." because its language and extension are empty.
		return prefix + zipName + zipExtension + zipPrefix + path
				+ nameWithoutLang + LANG_SEPARATOR[0] + language + "." + extension;
	}

	public static void main(String[] args) {
		FileNameParser fnp = new FileNameParser();
		fnp.parse("nazwa_bardzo_dluga_");
		System.out.println(fnp.toString());

		fnp = new FileNameParser();
		fnp.parse("sciezka/sciezka/sciezka/nazwa_bardzo_dluga_jezyk.rozszerzenie");
		System.out.println(fnp.toString());

		fnp = new FileNameParser();
		fnp.parse("file://sciezka/sciezka/sciezka/nazwjezyk.rozszerzenie");
		System.out.println(fnp.toString());

		fnp = new FileNameParser();
		fnp.parse("file://nazwa_bardzo_dluga_jezyk.rozszerzenie");
		System.out.println(fnp.toString());

		fnp = new FileNameParser();
		System.out.println(fnp.check("file://poznan_en.doc"));

		fnp = new FileNameParser();
		fnp.parse("file://sciezka/sciezka/sciezka/nazwa_bardzo_dluga_je#sciezka/sciezka/sciezka/nazwa_bardzo_dluga_je");
		System.out.println(fnp.getZipName());

		// With null, nothing is cut after clean, so every getter returns an empty string.
		fnp.parse(null);
	}

	public String getZipName() {
		return zipName;
	}

	public String getZipExtension() {
		return zipExtension;
	}

	public String getInternalPath() {
		return internalPath;
	}

	private void clean() {
		zipName = EMPTY;
		zipExtension = EMPTY;
		zipPrefix = EMPTY;
		prefix = EMPTY;
		internalPath = EMPTY;
		path = EMPTY;
		name = EMPTY;
		nameWithoutLang = EMPTY;
		language = EMPTY;
		extension = EMPTY;

	}
}
