/*
 * Part of the replacement for the content calculators of the old mALIGNa API, which no registry
 * serves and net.loomchild:maligna lacks: the token overlap score they share.
 */
package align.filter.aligner.align.hmm.util.calculator.content;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Scores the overlap of two token lists.
 */
final class Overlap {

	private Overlap() {
	}

	/**
	 * Pairs each source token with the first unpaired target token it matches and returns
	 * -ln((2m + 1) / (n + 1)), for m pairs among n tokens on both sides: 0 when every token is
	 * paired (or there are none), growing with the unpaired ones.
	 */
	static float score(final List<String> sourceTokens, final List<String> targetTokens,
			final BiPredicate<String, String> matching) {
		List<String> unpaired = new ArrayList<String>(targetTokens);
		int pairs = 0;
		for (String source : sourceTokens) {
			for (int i = 0; i < unpaired.size(); i++) {
				if (matching.test(source, unpaired.get(i))) {
					unpaired.remove(i);
					pairs++;
					break;
				}
			}
		}
		int tokens = sourceTokens.size() + targetTokens.size();
		return (float) -Math.log((2.0 * pairs + 1) / (tokens + 1));
	}

}
