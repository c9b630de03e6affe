/*
 * JUnit 4 tests that fix what Util.containsExcludedTag reports for HTML fragments, each passing
 * one string and checking the boolean with Assert.assertEquals. A fragment with an opening,
 * closing or self-closing script or style tag is expected to give true. This holds whether the tag
 * stands alone or sits next to other tags or comment markers. Ordinary markup such as html, body,
 * b, font, a, img, li, link and entities is expected to give false.
 */
package pl.draberix.hetman.logic;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.logic.tmx.Util;

public class TranslationUtilTest {

	@Test
	public void isExcludedTagTest1() {
		Assert.assertEquals(false, Util.containsExcludedTag("<html></html>"));
	}

	@Test
	public void containsExcludedTagTest2() {
		Assert.assertEquals(false, Util.containsExcludedTag("<b> <font>"));
	}

	@Test
	public void containsExcludedTagTest3() {
		Assert.assertEquals(false, Util.containsExcludedTag("</b>   <b></b>"));
	}

	@Test
	public void containsExcludedTagTest4() {
		Assert.assertEquals(false, Util.containsExcludedTag("<body>tresc</body>"));
	}

	@Test
	public void containsExcludedTagTest5() {
		Assert.assertEquals(false, Util.containsExcludedTag("<body>&nbsp;</body>"));
	}

	@Test
	public void containsExcludedTagTest6() {
		// Long attribute values with slashes, dots, relative paths and a query string must not be
		// mistaken for an excluded tag.
		Assert.assertEquals(false, Util
				.containsExcludedTag("<a target=\"_blank\" href=\"http://www.gwar.pl/DodajGwar.html?u=http://www.demo-site.example/\"><img src=\"../../../images/layout/ico1.png\" alt=\"Gwar.pl\" title=\"Gwar.pl\" class=\"first\" /></a>"));
	}

	@Test
	public void containsExcludedTagTest7() {
		// A meta tag with non-ASCII content comes before a script tag; true is expected for the
		// whole string.
		Assert.assertEquals(true, Util
				.containsExcludedTag("<meta name=\"Description\" content=\"Słowniki PWN - języki: polski, angielski, niemiecki, francuski, hiszpański, włoski.\"><script>"));
	}

	@Test
	public void containsExcludedTagTest8() {
		Assert.assertEquals(true, Util.containsExcludedTag("<script type=\"text/javascript\"><!--"));
	}

	@Test
	public void containsExcludedTagTest8a() {
		Assert.assertEquals(true, Util.containsExcludedTag("<script type=\"text/javascript\">"));
	}

	@Test
	public void containsExcludedTagTest8b() {
		Assert.assertEquals(true, Util.containsExcludedTag("<script type=\"text/javascript\"/>"));
	}

	@Test
	public void containsExcludedTagTest9() {
		Assert.assertEquals(true, Util.containsExcludedTag("</script>"));
	}

	@Test
	public void containsExcludedTagTest9a() {
		// A comment-closing marker directly before the closing tag must not hide it.
		Assert.assertEquals(true, Util.containsExcludedTag("--></script>"));
	}

	@Test
	public void containsExcludedTagTest9b() {
		Assert.assertEquals(true, Util.containsExcludedTag("</script><body>"));
	}

	@Test
	public void containsExcludedTagTest9c() {
		// The excluded tag is expected to be found even when other tags come before and after it.
		Assert.assertEquals(true, Util.containsExcludedTag("<br></script><body>"));
	}

	@Test
	public void containsExcludedTagTest11() {
		Assert.assertEquals(true, Util.containsExcludedTag("<style type=\"text/css\"><!--"));
	}

	@Test
	public void containsExcludedTagTest11a() {
		Assert.assertEquals(true, Util.containsExcludedTag("<style type=\"text/css\">"));
	}

	@Test
	public void containsExcludedTagTest12() {
		Assert.assertEquals(true, Util.containsExcludedTag("--></style>"));
	}

	@Test
	public void containsExcludedTagTest12a() {
		Assert.assertEquals(true, Util.containsExcludedTag("</style>"));
	}

	@Test
	public void containsExcludedTagTest13() {
		// The attributes mention text/css and a stylesheet path, yet false is expected, so the
		// result must depend on the tag itself and not on those words.
		Assert.assertEquals(false, Util
				.containsExcludedTag("<link rel=\"stylesheet\" type=\"text/css\" media=\"screen\" href=\"/css/style.css\" />"));
	}

	@Test
	public void containsExcludedTagTest14() {
		Assert.assertEquals(false, Util.containsExcludedTag("<li class=\"icons\">"));
	}

}
