/*
 * Replacement for the hybrid length and identity calculator of the old mALIGNa API, which no
 * registry serves and net.loomchild:maligna lacks, written from its name and callers.
 */
package align.filter.aligner.align.hmm.util.calculator.hybrid;

import align.filter.aligner.align.hmm.util.calculator.Calculator;
import align.filter.aligner.align.hmm.util.calculator.content.IdentityCalculator;

/**
 * Scores segments by the sum of a length score and an identity score.
 */
public class HybridLengthIdentityCalculator extends HybridCalculator {

	public HybridLengthIdentityCalculator(final Calculator lengthCalculator,
			final IdentityCalculator identityCalculator) {
		super(lengthCalculator, identityCalculator);
	}

}
