package pl.draberix.synat.aligner.view;

import java.util.List;

/**
 * The texts of one display paragraph: either the segments of one alignment (aligned) or
 * segments that are not aligned, each side in document order.
 */
public class TextParagraph {
	/**
	 * The lists are kept as given, not copied.
	 */
	private List<String> sourceTexts;
	private List<String> targetTexts;
	private boolean aligned;

	public TextParagraph(List<String> sourceTexts, List<String> targetTexts, boolean aligned) {
		this.sourceTexts = sourceTexts;
		this.targetTexts = targetTexts;
		this.aligned = aligned;
	}

	public List<String> getSourceTexts() {
		return sourceTexts;
	}

	public List<String> getTargetTexts() {
		return targetTexts;
	}

	public boolean isAligned() {
		return aligned;
	}

	/**
	 * A perfect paragraph is an aligned one-to-one pair.
	 */
	public boolean isPerfect() {
		// Example: one source and one target text in an aligned paragraph are perfect. An
		// unaligned paragraph with one text per side is not.
		return aligned && sourceTexts.size() == 1 && targetTexts.size() == 1;
	}
}
