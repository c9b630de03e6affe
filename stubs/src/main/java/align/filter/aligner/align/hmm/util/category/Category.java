/*
 * Replacement for the category of the old mALIGNa API, which no registry serves. It pairs
 * net.loomchild.maligna's Category (segment counts) with the category's probability, which the
 * old ViterbiAlgorithm took in an array.
 */
package align.filter.aligner.align.hmm.util.category;

/**
 * An alignment shape (source segments to target segments) and its probability.
 */
public class Category {

	private final net.loomchild.maligna.coretypes.Category category;

	private final float probability;

	public Category(final int sourceSegmentCount, final int targetSegmentCount,
			final float probability) {
		this.category = new net.loomchild.maligna.coretypes.Category(sourceSegmentCount,
				targetSegmentCount);
		this.probability = probability;
	}

	public net.loomchild.maligna.coretypes.Category getCategory() {
		return category;
	}

	public float getProbability() {
		return probability;
	}

}
