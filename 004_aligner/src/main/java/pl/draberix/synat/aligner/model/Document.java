/*
 * Keeps a language and the ordered segment list for one side of a text, and offers edits to those
 * segments by index.
 */
package pl.draberix.synat.aligner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Document implements Serializable {
	private static final long serialVersionUID = -3050662148160768327L;
	private String language;
    private List<Segment> segments;
    
    public Document(String language) {
        this.language = language;
        segments = new ArrayList<Segment>();
    }
    
    public Segment addStringSegment(String segmentContent) {
        Segment newSegment = new Segment(segmentContent);
        segments.add(newSegment);
        return newSegment;
    }
    
    /**
     * Returns the live list, not a copy; clear() swaps in a new list, so references taken earlier
     * keep the old segments.
     */
    public List<Segment> getSegments() {
        return this.segments;
    }
    
    public List<String> getStrings() {
        List<String> resultList = new ArrayList<String>();
        for(Segment segment: segments)
            resultList.add(segment.getContent());
        return resultList;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public void setLanguage(String language) {
        this.language = language;
    }
    
    /**
     * Throws IndexOutOfBoundsException for a bad index, and returns true only when the text really
     * changed, so replacing "a" with "a" gives false.
     */
    public boolean updateSegment(int index, String newText) {
        String oldText = segments.get(index).getContent();
        segments.get(index).setContent(newText);
        return !oldText.equals(newText);
    }
    /**
     * Inserts an empty segment before the one at index and shifts the later ones down; an index
     * equal to size() appends at the end.
     */
    public void insertSegment(int index) {
        segments.add(index, new Segment(""));
    }
    
    public void insertSegment(String content) {
        segments.add(new Segment(content));
    }
    
    public void clear() {
    	this.segments = new ArrayList<Segment>();
    }
}
