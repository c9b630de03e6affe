/*
 * Replacement for the hybrid calculator of the old mALIGNa API, which no registry serves and
 * net.loomchild:maligna lacks, written from its name and callers: a length score and a content
 * score combined.
 */
package align.filter.aligner.align.hmm.util.calculator.hybrid;

import java.util.List;

import align.filter.aligner.align.hmm.util.calculator.Calculator;

/**
 * Scores segments by the sum of a length score and a content score, that is by the product of
 * the two probabilities.
 */
public class HybridCalculator implements Calculator {

	private final Calculator lengthCalculator;

	private final Calculator contentCalculator;

	public HybridCalculator(final Calculator lengthCalculator, final Calculator contentCalculator) {
		this.lengthCalculator = lengthCalculator;
		this.contentCalculator = contentCalculator;
	}

	public float calculateScore(final List<String> sourceSegmentList,
			final List<String> targetSegmentList) {
		return lengthCalculator.calculateScore(sourceSegmentList, targetSegmentList)
				+ contentCalculator.calculateScore(sourceSegmentList, targetSegmentList);
	}

}
