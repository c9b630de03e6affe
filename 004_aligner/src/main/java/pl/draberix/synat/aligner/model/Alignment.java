/*
 * Holds one alignment link as two lists of segments, source side and target side, so one link can
 * join several segments on each side.
 */
package pl.draberix.synat.aligner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Alignment implements Serializable {
	private static final long serialVersionUID = 8515599092435745644L;
	private List<Segment> sourceSegments;
    private List<Segment> targetSegments;
    
    /**
     * Keeps the given lists themselves without copying them, so later changes the caller makes to
     * those lists show up here.
     */
    public Alignment(List<Segment> sourceSegments, List<Segment> targetSegments) {
        this.sourceSegments = sourceSegments;
        this.targetSegments = targetSegments;
    }
    public Alignment() {
    	sourceSegments = new ArrayList<Segment>();
    	targetSegments = new ArrayList<Segment>();
    }
    public List<Segment> getSourceSegments() {
        return sourceSegments;
    }
    
    public List<Segment> getTargetSegments() {
        return targetSegments;
    }
    public boolean hasSegment(Segment segment) {
        return sourceSegments.contains(segment) || targetSegments.contains(segment);
    }
    /**
     * True only when each side holds at least one segment.
     */
    public boolean nonZero() {
    	return sourceSegments.size() > 0 && targetSegments.size() > 0;
    }
}
