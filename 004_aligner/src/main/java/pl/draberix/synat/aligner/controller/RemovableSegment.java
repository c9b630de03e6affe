package pl.draberix.synat.aligner.controller;

import pl.draberix.synat.aligner.model.Segment;

/**
 * A segment together with a flag telling whether it has already been taken from the list that
 * holds it.
 */
public class RemovableSegment {
	private Segment segment;
	private boolean removed;

	/**
	 * The segment is fixed for the life of the wrapper. Only the flag changes.
	 */
	public RemovableSegment(Segment segment, boolean removed) {
		this.segment = segment;
		this.removed = removed;
	}

	public Segment getSegment() {
		return segment;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
}
