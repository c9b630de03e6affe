/*
 * Tracks which segments of a source and a target document are still unaligned by wrapping each one
 * with a removed flag that starts unset. The peek methods return the first unflagged segment in
 * document order, and the pop methods set the flag. A caller peeks, aligns, then pops. Entries are
 * never deleted, so the order is kept.
 */
package pl.draberix.synat.aligner.controller;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.synat.aligner.model.Document;
import pl.draberix.synat.aligner.model.Segment;

/**
 * Contains lists of segments that enable listing not-aligned segments in both documents.
 * 
 *
 */
public class ModifiableSegmentList {

	private List<RemovableSegment> sourceSegments = new ArrayList<RemovableSegment>();
	private List<RemovableSegment> targetSegments = new ArrayList<RemovableSegment>();

	public ModifiableSegmentList(Document sourceDocument, Document targetDocument) {
		for (Segment segment : sourceDocument.getSegments())
			sourceSegments.add(new RemovableSegment(segment, false));
		for (Segment segment : targetDocument.getSegments())
			targetSegments.add(new RemovableSegment(segment, false));
	}

	/**
	 * Returns null when the document had no segments or every one has been popped.
	 */
	public Segment peekNextSource() {
		for (int i = 0; i < sourceSegments.size(); i++) {
			RemovableSegment removableSegment = sourceSegments.get(i);
			if (!removableSegment.isRemoved())
				return removableSegment.getSegment();
		}
		return null;
	}

	public Segment peekNextTarget() {
		for (int i = 0; i < targetSegments.size(); i++) {
			RemovableSegment removableSegment = targetSegments.get(i);
			if (!removableSegment.isRemoved())
				return removableSegment.getSegment();
		}
		return null;
	}

	/**
	 * Marks every entry equal to the argument, so duplicates go together. A segment that isn't in
	 * the list changes nothing.
	 */
	public void popSourceSegment(Segment segment) {
		for (RemovableSegment removableSegment : sourceSegments) {
			if (removableSegment.getSegment().equals(segment))
				removableSegment.setRemoved(true);
		}
	}

	public void popTargetSegment(Segment segment) {
		for (RemovableSegment removableSegment : targetSegments) {
			if (removableSegment.getSegment().equals(segment))
				removableSegment.setRemoved(true);
		}
	}
}
