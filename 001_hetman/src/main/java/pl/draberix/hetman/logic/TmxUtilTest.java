/*
 * Tests for Util.splitSegment, which breaks a string into three parts: the leading whitespace, the
 * text in between, and the trailing whitespace. Each case passes a short string with spaces on
 * neither side, one side or both sides, and checks the three parts in that order. A side with no
 * spaces gives an empty string.
 */
package pl.draberix.hetman.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.draberix.hetman.logic.tmx.Util;

public class TmxUtilTest {

	/**
	 * The Object[] overload of assertEquals compares the two arrays element by element, so the
	 * order leading, core, trailing is part of what is checked.
	 */
	@Test
	public void test1() {
		assertEquals(new String[] { "", "a", "" }, //
				Util.splitSegment("a").toArray());
	}

	@Test
	public void test2() {
		assertEquals(new String[] { " ", "a", "" }, //
				Util.splitSegment(" a").toArray());
	}

	@Test
	public void test3() {
		assertEquals(new String[] { "", "a", " " }, //
				Util.splitSegment("a ").toArray());
	}

	@Test
	public void test4() {
		assertEquals(new String[] { " ", "a", " " }, //
				Util.splitSegment(" a ").toArray());
	}

	@Test
	public void test5() {
		assertEquals(new String[] { "", "ba", "" }, //
				Util.splitSegment("ba").toArray());
	}

	@Test
	public void test6() {
		assertEquals(new String[] { " ", "aa", "" }, //
				Util.splitSegment(" aa").toArray());
	}

	@Test
	public void test7() {
		assertEquals(new String[] { "", "aa", " " }, //
				Util.splitSegment("aa ").toArray());
	}

	@Test
	public void test8() {
		// Runs of several spaces stay whole on each side: "  aa  " splits into "  ", "aa" and "
		// ", not one space per side.
		assertEquals(new String[] { "  ", "aa", "  " }, //
				Util.splitSegment("  aa  ").toArray());
	}

	@Test
	public void test8a() {
		assertEquals(new String[] { " ", "aa", " " }, //
				Util.splitSegment(" aa ").toArray());
	}

	@Test
	public void test9() {
		assertEquals(new String[] { "", "aaa", "" }, //
				Util.splitSegment("aaa").toArray());
	}

	@Test
	public void test10() {
		assertEquals(new String[] { " ", "aaa", "" }, //
				Util.splitSegment(" aaa").toArray());
	}

	@Test
	public void test11() {
		assertEquals(new String[] { "", "aaa", "  " }, //
				Util.splitSegment("aaa  ").toArray());
	}

	@Test
	public void test12() {
		// Leading and trailing widths are independent: three spaces before and one after are kept
		// as they are.
		assertEquals(new String[] { "   ", "aaa", " " }, //
				Util.splitSegment("   aaa ").toArray());
	}

	@Test
	public void test12a() {
		assertEquals(new String[] { " ", "aaa", " " }, //
				Util.splitSegment(" aaa ").toArray());
	}

	@Test
	public void test13() {
		// Input made only of spaces gives everything to the leading part and leaves both the core
		// and the trailing part empty.
		assertEquals(new String[] { "   ", "", "" }, //
				Util.splitSegment("   ").toArray());
	}
}
