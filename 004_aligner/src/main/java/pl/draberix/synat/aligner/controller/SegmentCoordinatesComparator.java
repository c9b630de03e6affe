/*
 * Orders coordinates so every source one comes before every target one, then by ascending index
 * within a side. For example, TARGET 0 against SOURCE 5 gives 1, and SOURCE 2 against SOURCE 7
 * gives -1.
 */
package pl.draberix.synat.aligner.controller;

import java.util.Comparator;

import pl.draberix.synat.aligner.model.SegmentSide;

public class SegmentCoordinatesComparator implements Comparator<SegmentCoordinates> {

	@Override
	public int compare(SegmentCoordinates coordinates1, SegmentCoordinates coordinates2) {
		if (coordinates1.getSide().equals(SegmentSide.SOURCE) && coordinates2.getSide().equals(SegmentSide.TARGET))
			return -1;
		else if (coordinates1.getSide().equals(SegmentSide.TARGET) && coordinates2.getSide().equals(SegmentSide.SOURCE))
			return 1;
		else
			return new Integer(coordinates1.getIndex()).compareTo(new Integer(coordinates2.getIndex()));
	}

}
