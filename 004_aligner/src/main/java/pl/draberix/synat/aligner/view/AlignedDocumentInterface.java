/*
 * Declares the operations on a pair of documents that are being aligned: access to the source and
 * target Document and their Alignment list, edits to segments picked by side and index, and
 * creating or removing alignment links. It also covers saving and loading, TMX import, export and
 * generation, document names and languages, a one-sided mode and alignment progress.
 */
package pl.draberix.synat.aligner.view;

import java.io.File;
import java.util.List;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.synat.aligner.model.Alignment;
import pl.draberix.synat.aligner.model.Document;
import pl.draberix.synat.aligner.model.SegmentSide;

public interface AlignedDocumentInterface {
    public Document getSourceDocument();
    public Document getTargetDocument();
    public List<Alignment> getAlignments();
    public void align();
    public boolean updateSegment(SegmentSide side, int index, String newText);
    public void splitSegment(SegmentSide side, int index, int splitIndex);
    public void joinNext(SegmentSide side, int index);
    public void joinPrev(SegmentSide side, int index);
    public void deleteSegment(SegmentSide side, int index);
    public void deleteAllSegments(SegmentSide side);
    public void deleteAllAlignments();
    public void insertEmptySegment(SegmentSide side, int index);
    public void insertSegment(SegmentSide side, String content);
    /**
     * Links a source index to a target index directly, while removal picks one side and one index.
     */
    public void addSingleAlignment(int leftIndex, int rightIndex);
    public void removeSingleAlignment(SegmentSide side, int index);
    public void saveToFile(File file);
    /**
     * Only loading declares a checked exception; the other file operations declare none.
     */
    public void loadFromFile(File file) throws Exception;
    public void importFromTmxFile(File file);
    public void exportToTmx(File file);
    public Tmx generateTmx();
	public void setSourceDocumentName(String srcDoc);
	public void setTargetDocumentName(String tgtDoc);
	public void setSourceDocumentLanguage(String language);
	public void setTargetDocumentLanguage(String language);
	public String getSourceDocumentName();
	public String getTargetDocumentName();
	public void clearDocument();
	public void setDocumentOneSided(boolean oneSided);
	public boolean isDocumentOneSided();
	public void generateFile(SegmentSide side, File file);
	public double getAlignProgress();
}
