/*
 * Replacement for the aligner of the old mALIGNa API, which no registry serves. It hands on to
 * net.loomchild.maligna's Aligner and reads the progress from maligna's progress meter.
 */
package align.filter.aligner;

import java.util.ArrayList;
import java.util.List;

import align.Alignment;
import align.filter.aligner.align.AlignAlgorithm;

import net.loomchild.maligna.progress.ProgressManager;

/**
 * Realigns each given alignment with an align algorithm.
 */
public class Aligner<T> {

	/**
	 * The progress meter maligna's Viterbi algorithm registers while it runs.
	 */
	private static final String PROGRESS_METER_NAME = "Viterbi Align";

	private final net.loomchild.maligna.filter.aligner.Aligner aligner;

	public Aligner(final AlignAlgorithm algorithm) {
		aligner = new net.loomchild.maligna.filter.aligner.Aligner(algorithm);
	}

	/**
	 * Returns the alignments found within the given ones, in order.
	 */
	public List<Alignment<T>> apply(final List<Alignment<T>> alignmentList) {
		List<net.loomchild.maligna.coretypes.Alignment> input =
			new ArrayList<net.loomchild.maligna.coretypes.Alignment>();
		for (Alignment<T> alignment : alignmentList) {
			input.add(new net.loomchild.maligna.coretypes.Alignment(alignment.getSourceSegmentList(),
					alignment.getTargetSegmentList(), alignment.getScore()));
		}
		List<Alignment<T>> result = new ArrayList<Alignment<T>>();
		for (net.loomchild.maligna.coretypes.Alignment alignment : aligner.apply(input)) {
			result.add(new Alignment<T>(alignment.getSourceSegmentList(),
					alignment.getTargetSegmentList(), alignment.getScore()));
		}
		return result;
	}

	/**
	 * Returns the share (0 to 1) of the running alignment done, or 0 when no alignment runs.
	 */
	public float getProgress() {
		try {
			return ProgressManager.getInstance().getProgressMeter(PROGRESS_METER_NAME).getProgress();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

}
