/*
 * JUnit tests for FileNameParser that build names from fixed pieces: prefix, path, name, language
 * and extension. Each test either checks every getter after a validating parse or checks that
 * validation rejects a malformed name. The getters return language and extension without their "_"
 * and ".", so the tests add those back before comparing.
 */
package pl.draberix.hetman.util;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class FileNameParserTest {

	private FileNameParser fnp;

	private static String PREFIX = "file://";
	private static String SCIEZKA = "sciezka/sciezka/sciezka/";
	private static String NAZWA = "nazwa_bardzo_dluga";
	private static String JEZYK = "_ln";
	private static String ROZSZERZENIE = ".rozszerzenie";

	@Before
	public void init() {
		fnp = new FileNameParser();
	}

	@Test
	public void test1() {
		fnp.parse(PREFIX + SCIEZKA + NAZWA + JEZYK + ROZSZERZENIE, true);
		Assert.assertEquals(PREFIX, fnp.getPrefix());
		Assert.assertEquals(SCIEZKA, fnp.getPath());
		Assert.assertEquals(NAZWA, fnp.getNameWithoutLang());
		Assert.assertEquals(NAZWA + JEZYK, fnp.getName());
		Assert.assertEquals(JEZYK, "_" + fnp.getLanguage());
		Assert.assertEquals(ROZSZERZENIE, "." + fnp.getExtension());
	}

	@Test
	public void test2() {
		// The pattern's optional extension group takes only one "." part, so two extensions fail
		// validation and parse throws; any exception lets the test pass.
		try {
			fnp.parse(SCIEZKA + NAZWA + JEZYK + ROZSZERZENIE + ROZSZERZENIE,
					true);
			Assert.fail();
		} catch (Exception e) {

		}
	}

	@Test
	public void test3a() {
		String JEZYK_NEW = JEZYK + "-qw";
		fnp.parse(SCIEZKA + NAZWA + JEZYK_NEW + ROZSZERZENIE, true);
		Assert.assertEquals("", fnp.getPrefix());
		Assert.assertEquals(SCIEZKA, fnp.getPath());
		Assert.assertEquals(NAZWA, fnp.getNameWithoutLang());
		Assert.assertEquals(NAZWA + JEZYK_NEW, fnp.getName());
		// The language here is "ln-qw"; putting "_" in front rebuilds "_ln-qw" from the parsed
		// result.
		Assert.assertEquals(JEZYK_NEW, "_" + fnp.getLanguage());
		Assert.assertEquals(ROZSZERZENIE, "." + fnp.getExtension());
	}

	@Test
	public void test3b() {
		fnp.parse(SCIEZKA + NAZWA + JEZYK + ROZSZERZENIE, true);
		Assert.assertEquals("", fnp.getPrefix());
		Assert.assertEquals(SCIEZKA, fnp.getPath());
		Assert.assertEquals(NAZWA, fnp.getNameWithoutLang());
		Assert.assertEquals(NAZWA + JEZYK, fnp.getName());
		Assert.assertEquals(JEZYK, "_" + fnp.getLanguage());
		Assert.assertEquals(ROZSZERZENIE, "." + fnp.getExtension());
	}

	@Test
	public void test4() {
		// No "_" here is followed by two characters and then only an optional "-xx" part and an
		// extension, so validation throws.
		try {
			fnp.parse(PREFIX + SCIEZKA + NAZWA + ROZSZERZENIE, true);
			Assert.fail();
		} catch (Exception e) {

		}

	}

	@Test
	public void test5() {
		fnp.parse(PREFIX + NAZWA + JEZYK + ROZSZERZENIE, true);
		Assert.assertEquals(PREFIX, fnp.getPrefix());
		Assert.assertEquals("", fnp.getPath());
		Assert.assertEquals(NAZWA, fnp.getNameWithoutLang());
		Assert.assertEquals(NAZWA + JEZYK, fnp.getName());
		Assert.assertEquals(JEZYK, "_" + fnp.getLanguage());
		Assert.assertEquals(ROZSZERZENIE, "." + fnp.getExtension());
	}

	@Test
	public void test6() {
		// The zip name is the text between the prefix and "#"; the name and language come from the
		// part after it.
		fnp.parse(PREFIX + SCIEZKA + NAZWA + "#" + SCIEZKA + NAZWA + JEZYK
				+ ROZSZERZENIE, true);
		Assert.assertEquals(PREFIX, fnp.getPrefix());
		Assert.assertEquals(NAZWA, fnp.getNameWithoutLang());
		Assert.assertEquals(SCIEZKA + NAZWA, fnp.getZipName());
		Assert.assertEquals(NAZWA + JEZYK, fnp.getName());
		Assert.assertEquals(JEZYK, "_" + fnp.getLanguage());
		Assert.assertEquals(ROZSZERZENIE, "." + fnp.getExtension());

	}

	@Test
	public void test7() {
		// The last "_" gives "de" and ".txt", while the earlier "." and "#" fall inside ".+".
		Assert.assertEquals(true, fnp.check("file://test.zip#align_de.txt"));
	}
}
