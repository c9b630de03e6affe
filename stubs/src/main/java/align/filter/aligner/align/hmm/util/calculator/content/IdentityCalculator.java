/*
 * Replacement for the identity calculator of the old mALIGNa API, which no registry serves and
 * net.loomchild:maligna lacks, written from its name and callers: a language-independent content
 * score from the tokens a translation usually keeps unchanged.
 */
package align.filter.aligner.align.hmm.util.calculator.content;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import align.filter.aligner.align.hmm.util.calculator.Calculator;

/**
 * Scores segments by the identical tokens on both sides: markup tags, numbers, acronyms,
 * capitalised names (a capitalised first word of a segment is not taken for a name) and
 * punctuation other than full stops and commas. Segments without such tokens score 0.
 */
public class IdentityCalculator implements Calculator {

	private static final Pattern TOKEN = Pattern.compile(
			"<[^>]+>|\\p{N}+(?:[.,:/-]\\p{N}+)*|\\p{L}+|[?!:;%()\\[\\]&@#$\u20ac\u00a7+=/]");

	public float calculateScore(final List<String> sourceSegmentList,
			final List<String> targetSegmentList) {
		return Overlap.score(getTokens(sourceSegmentList), getTokens(targetSegmentList),
				String::equals);
	}

	private static List<String> getTokens(final List<String> segmentList) {
		List<String> tokens = new ArrayList<String>();
		for (String segment : segmentList) {
			boolean firstWord = true;
			Matcher matcher = TOKEN.matcher(segment);
			while (matcher.find()) {
				String token = matcher.group();
				if (Character.isLetter(token.charAt(0))) {
					boolean acronym = token.length() > 1 && token.equals(token.toUpperCase());
					boolean name = Character.isUpperCase(token.charAt(0)) && !firstWord;
					firstWord = false;
					if (!acronym && !name) {
						continue;
					}
				}
				tokens.add(token);
			}
		}
		return tokens;
	}

}
