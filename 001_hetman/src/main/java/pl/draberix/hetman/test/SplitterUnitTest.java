/*
 * Checks how the SRX rules for Polish split sentences around inline tags and abbreviations. The
 * rules file is parsed once per class; each test splits its own string with a new splitter and
 * compares the segment count and text. In every case the expected segments joined together give
 * back the input exactly, so whitespace and tags always stay with some segment.
 */
package pl.draberix.hetman.test;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;

import pl.draberix.hetman.util.Util;

import split.splitter.Splitter;
import split.srx.LanguageRule;
import split.srx.MapRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class SplitterUnitTest {

	public static final String SRX_FILE_NAME = "sentence.srx";
	/**
	 * Set only in setUpClass, so getSplitting relies on that having run first.
	 */
	private static MapRule mr;

	@BeforeClass
	public static void setUpClass() {
		BufferedReader br = Util.getReader(Util.getResourceStream(SRX_FILE_NAME));
		mr = Parser.getInstance().parse(br).getSingletonMapRule();
	}

	/**
	 * Builds a new SrxSplitter over the text with the rule for the given language, then drains it
	 * with hasNext and next, returning the segments in text order.
	 */
	private List<String> getSplitting(String lang, String text) {
		LanguageRule lrPl = mr.getLanguageMap(lang).getLanguageRule();
		Splitter splitter;
		splitter = new SrxSplitter(
				lrPl,
				new StringReader(text));
		List<String> l = new ArrayList<String>();
		while (splitter.hasNext()) {
			l.add(splitter.next());
		}
		return l;
	}

	@org.junit.Test
	public void testTagInsideSentence() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag</b>, a zdanie idzie dalej.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag</b>, a zdanie idzie dalej.", segments.get(0));
	}

	/**
	 * ob. is expected to be a known abbreviation, so the full stop inside the tag does not end the
	 * sentence.
	 */
	@org.junit.Test
	public void testTagWithKnownAbb() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag z rozpoznanym skrótem ob.</b>, a zdanie idzie dalej.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag z rozpoznanym skrótem ob.</b>, a zdanie idzie dalej.", segments.get(0));
	}

	/**
	 * A sentence whose full stop is directly followed by a tag splits before the tag, even with no
	 * space between them.
	 */
	@org.junit.Test
	public void testAdjacentTagSentence() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie.<b>A następne zaczyna się od tagu</b>.");
		assertEquals(Integer.valueOf(2), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie.", segments.get(0));
		assertEquals("<b>A następne zaczyna się od tagu</b>.", segments.get(1));
	}

	/**
	 * Even an unrecognised word ending in a full stop does not split when a closing tag and a
	 * comma follow it.
	 */
	@org.junit.Test
	public void testTagWithUnknownAbb1() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.</b>, a zdanie idzie dalej.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.</b>, a zdanie idzie dalej.", segments.get(0));
	}

	@org.junit.Test
	public void testTagWithUnknownAbb2() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag ze skrótem S.A.</b>, a zdanie idzie dalej.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag ze skrótem S.A.</b>, a zdanie idzie dalej.", segments.get(0));
	}

	@org.junit.Test
	public void testSpzooTag() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag ze skrótem Sp. z o.o.</b>, a zdanie idzie dalej.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag ze skrótem Sp. z o.o.</b>, a zdanie idzie dalej.", segments.get(0));
	}


	/**
	 * With a closing tag and a newline after an unknown abbreviation, the text splits after the
	 * full stop and again after the tag. The tag becomes its own segment and the newline starts
	 * the third.
	 */
	@org.junit.Test
	public void testUnknownAbbAdjacent() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.</b>\n A to już następne zdanie.");
		assertEquals(Integer.valueOf(3), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.", segments.get(0));
		assertEquals("</b>", segments.get(1));
		assertEquals("\n A to już następne zdanie.", segments.get(2));
	}

	/**
	 * The same text with a space instead of the newline gives two segments: the closing tag joins
	 * the following sentence.
	 */
	@org.junit.Test
	public void testAdjacent() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.</b> A to już następne zdanie.");
		assertEquals(Integer.valueOf(2), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle <b>tag z nierozpoznanym skrótem adsfadsf.", segments.get(0));
		assertEquals("</b> A to już następne zdanie.", segments.get(1));
	}

	/**
	 * This test and the next three check that Sp. z o.o. and S.A. do not end the sentence, whether
	 * a comma or a plain word follows.
	 */
	@org.junit.Test
	public void testSpzooInSentence1() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle Sp. z o.o., ale zdanie idzie dalej");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle Sp. z o.o., ale zdanie idzie dalej", segments.get(0));
	}

	@org.junit.Test
	public void testSpzooInSentence2() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle Sp. z o.o. ale zdanie idzie dalej");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle Sp. z o.o. ale zdanie idzie dalej", segments.get(0));
	}

	@org.junit.Test
	public void testSAInSentence1() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle S.A., ale zdanie idzie dalej");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle S.A., ale zdanie idzie dalej", segments.get(0));
	}

	@org.junit.Test
	public void testSAInSentence2() {
		List<String> segments = getSplitting("pl", "Jest sobie zdanie i nagle S.A. ale zdanie idzie dalej");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Jest sobie zdanie i nagle S.A. ale zdanie idzie dalej", segments.get(0));
	}

	/**
	 * Two abbreviations in a row, followed by a capitalised name, stay in one segment.
	 */
	@org.junit.Test
	public void testMedInSentence() {
		List<String> segments = getSplitting("pl", "Lek. med. Jan Nowak.");
		assertEquals(Integer.valueOf(1), Integer.valueOf(segments.size()));
		assertEquals("Lek. med. Jan Nowak.", segments.get(0));
	}

	/**
	 * The space after the first full stop starts the second segment rather than ending the first.
	 */
	@org.junit.Test
	public void testNormalSentences() {
		List<String> segments = getSplitting("pl", "Pierwsze zdanie. Drugie zdanie.");
		assertEquals(Integer.valueOf(2), Integer.valueOf(segments.size()));
		assertEquals("Pierwsze zdanie.", segments.get(0));
		assertEquals(" Drugie zdanie.", segments.get(1));
	}


}
