/*
 * Groups the source and target selectable segments shown together as one paragraph, with a flag
 * telling whether the group is aligned. The list constructor keeps the given lists themselves, so
 * later changes the caller makes to them show here.
 */
package pl.draberix.synat.aligner.controller;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.synat.aligner.view.SelectableSegment;

public class SelectableParagraph {
	private List<SelectableSegment> sourceSegments;
	private List<SelectableSegment> targetSegments;
	private boolean aligned;
	
	public SelectableParagraph() {
		sourceSegments = new ArrayList<SelectableSegment>();
		targetSegments = new ArrayList<SelectableSegment>();
		aligned = false;
	}

	public SelectableParagraph(List<SelectableSegment> sourceSegments, List<SelectableSegment> targetSegments, boolean aligned) {
		this.sourceSegments = sourceSegments;
		this.targetSegments = targetSegments;
		this.aligned = aligned;
	}

	public List<SelectableSegment> getSourceSegments() {
		return sourceSegments;
	}

	public List<SelectableSegment> getTargetSegments() {
		return targetSegments;
	}
	
	public boolean isAligned()
	{
		return aligned;
	}	
	
	public void markAligned(boolean aligned)
	{
		this.aligned = aligned;
	}

	/**
	 * Gives the rows needed to show both sides. For example, 2 source and 3 target segments give
	 * 3.
	 */
	public int getHeight() {
		return Math.max(sourceSegments.size(), targetSegments.size());
	}
}
