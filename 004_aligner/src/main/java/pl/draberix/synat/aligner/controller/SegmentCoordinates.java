/*
 * Names a segment by its side and its position in that side's document. The fields are never
 * changed after construction, and equality uses both of them, so instances can serve as keys in
 * hash-based collections.
 */
package pl.draberix.synat.aligner.controller;

import pl.draberix.synat.aligner.model.SegmentSide;

/**
 * Identifies a segment by it's place in its documents.
 * 
 *
 */
public class SegmentCoordinates {
	private SegmentSide side;
	private int index;
	
	public SegmentCoordinates(SegmentSide side, int index) {
		this.side = side;
		this.index = index;
	}

	public SegmentSide getSide() {
		return side;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return side + ": " + index;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SegmentCoordinates) {
			SegmentCoordinates anotherCoordinates = (SegmentCoordinates) obj;
			if (anotherCoordinates.getSide().equals(side) && anotherCoordinates.getIndex() == index)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Source indexes hash to themselves and target indexes to their negation. For example, SOURCE
	 * 3 gives 3 and TARGET 3 gives -3. Index 0 collides on both sides, and equals tells them
	 * apart.
	 */
	@Override
	public int hashCode() {
		if (side.equals(SegmentSide.SOURCE))
			return index;
		else
			return -index;
	}
}
