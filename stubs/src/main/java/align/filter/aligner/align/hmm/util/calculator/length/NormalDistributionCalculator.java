/*
 * Replacement for the length calculator of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's NormalDistributionCalculator (Gale and Church) under the old name.
 */
package align.filter.aligner.align.hmm.util.calculator.length;

import align.filter.aligner.align.hmm.util.calculator.Calculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.Counter;

/**
 * Scores a group of segments by how well their lengths fit a normal distribution of length
 * ratios.
 */
public class NormalDistributionCalculator extends
		net.loomchild.maligna.calculator.length.NormalDistributionCalculator implements Calculator {

	public NormalDistributionCalculator(final Counter counter) {
		super(counter);
	}

}
