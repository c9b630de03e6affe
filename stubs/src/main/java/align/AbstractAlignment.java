/*
 * Part of the replacement for the old mALIGNa API (package align), which no registry serves; the
 * aligner hands on to net.loomchild:maligna. This non-generic base class declares the segment
 * getters of Alignment, so that they keep their List<String> types also where Alignment is used
 * as a raw type.
 */
package align;

import java.util.List;

/**
 * Source and target segments aligned with each other, with the score of the alignment.
 */
public abstract class AbstractAlignment {

	private final List<String> sourceSegmentList;

	private final List<String> targetSegmentList;

	private final float score;

	protected AbstractAlignment(final List<String> sourceSegmentList,
			final List<String> targetSegmentList, final float score) {
		this.sourceSegmentList = sourceSegmentList;
		this.targetSegmentList = targetSegmentList;
		this.score = score;
	}

	public List<String> getSourceSegmentList() {
		return sourceSegmentList;
	}

	public List<String> getTargetSegmentList() {
		return targetSegmentList;
	}

	/**
	 * Returns -ln of the probability of the alignment; lower is better.
	 */
	public float getScore() {
		return score;
	}

}
