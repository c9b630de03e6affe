/*
 * Replacement for the alignment of the old mALIGNa API (package align), which no registry serves;
 * align.filter.aligner.Aligner converts it to and from net.loomchild.maligna's Alignment. The
 * type parameter is kept only because callers name Alignment<String>.
 */
package align;

import java.util.List;

/**
 * Source and target segments aligned with each other.
 */
public class Alignment<T> extends AbstractAlignment {

	/**
	 * An alignment with score 0, as given to the aligner.
	 */
	public Alignment(final List<String> sourceSegmentList, final List<String> targetSegmentList) {
		this(sourceSegmentList, targetSegmentList, 0);
	}

	public Alignment(final List<String> sourceSegmentList, final List<String> targetSegmentList,
			final float score) {
		super(sourceSegmentList, targetSegmentList, score);
	}

}
