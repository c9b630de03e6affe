/*
 * Replacement for the lexical and named-entity calculator of the old mALIGNa API, which no
 * registry serves and net.loomchild:maligna lacks, written from its name and callers. No lexicon
 * ships with the program, so it uses only what the texts themselves give: numbers, acronyms, and
 * names and other words of the two languages that are identical or nearly so (Warszawa and
 * Warsaw, organizuje and organizing).
 */
package align.filter.aligner.align.hmm.util.calculator.content;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import align.commons.Language;
import align.filter.aligner.align.hmm.util.calculator.Calculator;

/**
 * Scores segments by the numbers, acronyms and words of four or more letters they share. Words
 * are compared in lower case without diacritics, and match when one is the other or they share a
 * prefix of at least four letters and two thirds of the shorter word.
 */
public class LexAndNEBasedCalculator implements Calculator {

	private static final Pattern TOKEN = Pattern.compile("\\p{N}+(?:[.,:/-]\\p{N}+)*|\\p{L}+");

	private static final Pattern MARKS = Pattern.compile("\\p{M}+");

	private static final int MIN_PREFIX = 4;

	private final Locale sourceLocale;

	private final Locale targetLocale;

	public LexAndNEBasedCalculator(final Language sourceLanguage, final Language targetLanguage) {
		this.sourceLocale = sourceLanguage.getLocale();
		this.targetLocale = targetLanguage.getLocale();
	}

	public float calculateScore(final List<String> sourceSegmentList,
			final List<String> targetSegmentList) {
		return Overlap.score(getTokens(sourceSegmentList, sourceLocale),
				getTokens(targetSegmentList, targetLocale), LexAndNEBasedCalculator::nearlyEqual);
	}

	private static List<String> getTokens(final List<String> segmentList, final Locale locale) {
		List<String> tokens = new ArrayList<String>();
		for (String segment : segmentList) {
			Matcher matcher = TOKEN.matcher(segment);
			while (matcher.find()) {
				String token = matcher.group();
				boolean word = Character.isLetter(token.charAt(0));
				boolean acronym = word && token.length() > 1 && token.equals(token.toUpperCase(locale));
				if (!word || acronym || token.length() >= MIN_PREFIX) {
					tokens.add(fold(token, locale));
				}
			}
		}
		return tokens;
	}

	/**
	 * Lower case without diacritics; the Polish and other l with stroke has no decomposition.
	 */
	private static String fold(final String token, final Locale locale) {
		String decomposed = Normalizer.normalize(token.toLowerCase(locale), Normalizer.Form.NFD);
		return MARKS.matcher(decomposed).replaceAll("").replace('\u0142', 'l');
	}

	private static boolean nearlyEqual(final String source, final String target) {
		if (source.equals(target)) {
			return true;
		}
		if (!Character.isLetter(source.charAt(0))) {
			return false;
		}
		int shorter = Math.min(source.length(), target.length());
		int prefix = 0;
		while (prefix < shorter && source.charAt(prefix) == target.charAt(prefix)) {
			prefix++;
		}
		return prefix >= MIN_PREFIX && 3 * prefix >= 2 * shorter;
	}

}
