/*
 * Replacement for the Viterbi algorithm of the old mALIGNa API, which no registry serves. It hands
 * on to net.loomchild.maligna's ViterbiAlgorithm, which takes the categories as a map from
 * category to score (-ln of the probability) instead of an array of probabilities.
 */
package align.filter.aligner.align.hmm.viterbi;

import java.util.LinkedHashMap;
import java.util.Map;

import align.filter.aligner.align.AlignAlgorithm;
import align.filter.aligner.align.hmm.util.calculator.Calculator;
import align.filter.aligner.align.hmm.util.category.Category;
import align.filter.aligner.align.hmm.util.matrix.MatrixFactory;

/**
 * Finds the most probable sequence of alignments (hidden Markov model, Viterbi).
 */
public class ViterbiAlgorithm extends
		net.loomchild.maligna.filter.aligner.align.hmm.viterbi.ViterbiAlgorithm implements
		AlignAlgorithm {

	public ViterbiAlgorithm(final Calculator calculator, final Category[] categories,
			final MatrixFactory matrixFactory) {
		super(calculator, toScoreMap(categories), matrixFactory);
	}

	/**
	 * Keeps the array order: among equal totals the algorithm keeps the first category.
	 */
	private static Map<net.loomchild.maligna.coretypes.Category, Float> toScoreMap(
			final Category[] categories) {
		Map<net.loomchild.maligna.coretypes.Category, Float> scoreMap =
			new LinkedHashMap<net.loomchild.maligna.coretypes.Category, Float>();
		for (Category category : categories) {
			scoreMap.put(category.getCategory(), (float) -Math.log(category.getProbability()));
		}
		return scoreMap;
	}

}
