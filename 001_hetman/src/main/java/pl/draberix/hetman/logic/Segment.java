package pl.draberix.hetman.logic;

import java.util.List;

import pl.draberix.hetman.logic.tmx.Util;

/**
 * Class representing a source or target segment to be used in a context
 * in which the unit and variant types are not interesting.
 */
public class Segment {
    
    private String technicalPrefix;
    
    private String content;
    
    private String technicalPostfix;
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getTechnicalPostfix() {
        return technicalPostfix;
    }
    
    public void setTechnicalPostfix(String technicalPostfix) {
        this.technicalPostfix = technicalPostfix;
    }
    
    public String getTechnicalPrefix() {
        return technicalPrefix;
    }
    
    public void setTechnicalPrefix(String technicalPrefix) {
        this.technicalPrefix = technicalPrefix;
    }
    
    /**
     * Constructor that splits a String into the technical prefix, the content
     * and the technical postfix of the segment.
     * 
     * @param segment a String representing the segment to be created
     */
    public Segment(String segment) {
        // splitSegment must return at least three parts in the order prefix, content, postfix.
        // Otherwise get throws IndexOutOfBoundsException.
        List<String> segmentParts = Util.splitSegment(segment);
        this.technicalPrefix = segmentParts.get(0);
        this.content = segmentParts.get(1);
        this.technicalPostfix = segmentParts.get(2);
    }
    
    /**
     * Constructor creating the segment with the given content. 
     * 
     * @param technicalPrefix the technical prefix of the segment to be created
     * @param content the content of the segment to be created
     * @param technicalPostfix the technical postfix of the segment to be
     * created
     */
    public Segment(String technicalPrefix, String content,
        String technicalPostfix) {
        this.technicalPrefix = technicalPrefix;
        this.content = content;
        this.technicalPostfix = technicalPostfix;
    }
    
    /**
     * Returns the length of the segment
     */
    public int getLength() {
        // All three parts must be non-null, or this throws a NullPointerException. For example,
        // prefix "<b>", content "Hi" and postfix "</b>" give 3+2+4 = 9.
        int length = technicalPrefix.length() + content.length()
            + technicalPostfix.length();
        return length;
    }
    
    /**
     * Returns complete segment in a String form with technical prefix and
     * postfix included
     */
    public String getWholeSegment() {
        // An initial capacity of 0 only means the builder grows as parts are appended.
        StringBuilder segmentBuilder = new StringBuilder(0);
        segmentBuilder.append(technicalPrefix);
        segmentBuilder.append(content);
        segmentBuilder.append(technicalPostfix);
        return segmentBuilder.toString();
    }

}
