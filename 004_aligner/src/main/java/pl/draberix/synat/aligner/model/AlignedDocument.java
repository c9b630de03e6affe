/*
 * Keeps a source and a target document of segments together with a list of alignments, each
 * grouping segments from both sides, and carries out the editing operations the view calls.
 * Alignments hold the same Segment objects as the documents' lists, so edits change a side's list
 * and then repair the alignments found through hasSegment, indexOf and remove; the deletion paths
 * drop alignments left with an empty side. align() rebuilds both documents and all alignments from
 * a Viterbi aligner run over the current segment strings. State is saved and loaded with Java
 * serialization, with loading limited to a few package prefixes, and is exchanged as TMX 1.4 or as
 * plain text with one line per alignment.
 */
package pl.draberix.synat.aligner.model;

import align.filter.aligner.Aligner;
import align.filter.aligner.align.AlignAlgorithm;
import align.filter.aligner.align.hmm.util.calculator.content.IdentityCalculator;
import align.filter.aligner.align.hmm.util.calculator.hybrid.HybridLengthIdentityCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.NormalDistributionCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.CharCounter;
import align.filter.aligner.align.hmm.util.calculator.length.counter.Counter;
import align.filter.aligner.align.hmm.util.category.Category;
import align.filter.aligner.align.hmm.util.matrix.FullMatrixFactory;
import align.filter.aligner.align.hmm.util.matrix.MatrixFactory;
import align.filter.aligner.align.hmm.viterbi.ViterbiAlgorithm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Header;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.synat.aligner.view.AlignedDocumentInterface;
import pl.draberix.synat.aligner.view.MarshallerUnmarshaller;

public class AlignedDocument implements AlignedDocumentInterface, Serializable {

	/**
	 * Must stay unchanged, or files saved earlier fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2374167770592750808L;
	
	private Document sourceDocument, targetDocument;
	private List<Alignment> alignments;
	/**
	 * Set from the file name on save, load and TMX import; generateTmx prefers it over the two
	 * document names.
	 */
	private String projectName = null, sourceDocumentName = null, targetDocumentName = null;

	private static final float X = 0.8F;
	private static final float Y = 0.055555556F;
	private static final float Z = 0.044444446F;
	
	/**
	 * Leaves both documents null; they must be set through the setters, loadFromFile or
	 * importFromTmxFile before editing, aligning or exporting, since those methods dereference
	 * them.
	 */
	public AlignedDocument() {
		this(null, null);
	}

	public AlignedDocument(Document sourceDocument, Document targetDocument){
		this.sourceDocument = sourceDocument;
		this.targetDocument = targetDocument;
		alignments = new ArrayList<Alignment>();
		initializeAligner();
	}
	
	public void setSourceDocument(Document sourceDocument) {
		this.sourceDocument = sourceDocument;
	}

	public void setTargetDocument(Document targetDocument) {
		this.targetDocument = targetDocument;
	}
	
	@Override
	public Document getSourceDocument() {
		return sourceDocument;
	}
	
	@Override
	public Document getTargetDocument() {
		return targetDocument;
	}
	
	@Override
	public List<Alignment> getAlignments() {
		return alignments;
	}

	@Override
	public double getAlignProgress(){
		return aligner.getProgress();
	}
	
	/**
	 * Serializes the whole object graph, replacing any existing file; projectName changes only
	 * after the write, so the stored copy keeps its previous value.
	 */
	@Override
	public void saveToFile(File file) {
		try {
			if (file.exists())
				file.delete();
			FileOutputStream fileOut = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.close();
			fileOut.close();
			projectName = file.getName();
		} catch (IOException i) {
			throw new RuntimeException(i);
		}
	}

	/**
	 * Loads a file written by saveToFile into this instance; the stream rejects any class that
	 * fails isProjectClass before resolving it.
	 */
	@Override
	public void loadFromFile(File file) throws Exception {
		FileInputStream fileIn = new FileInputStream(file);
		ObjectInputStream in = new ObjectInputStream(fileIn) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isProjectClass(desc.getName()))
					throw new InvalidClassException(desc.getName(),
							"unexpected class in project file");
				return super.resolveClass(desc);
			}
		};
		AlignedDocument alignedDocument = (AlignedDocument) in
				.readObject();
		in.close();
		fileIn.close();
		// Fields are copied into this object rather than replacing it, so oneSided and the aligner
		// are not taken from the file.
		sourceDocument = alignedDocument.getSourceDocument();
		targetDocument = alignedDocument.getTargetDocument();
		alignments = alignedDocument.getAlignments();
		sourceDocumentName = alignedDocument.getSourceDocumentName();
		targetDocumentName = alignedDocument.getTargetDocumentName();	
		projectName = file.getName();
	}

	/**
	 * Strips each leading '[', accepts a one-letter remainder (a primitive element code), and
	 * unwraps an 'L...;' form before checking the prefixes. Example: "[Ljava.util.ArrayList;"
	 * becomes "java.util.ArrayList" and passes, and "[I" becomes "I" and passes.
	 */
	private static boolean isProjectClass(String name) {
		String n = name;
		while (n.startsWith("["))
			n = n.substring(1);
		if (n.length() == 1)
			return true;
		if (n.startsWith("L") && n.endsWith(";"))
			n = n.substring(1, n.length() - 1);
		return n.startsWith("pl.draberix.synat.aligner.model.")
				|| n.startsWith("java.lang.") || n.startsWith("java.util.");
	}

	@Override
	public boolean updateSegment(SegmentSide side, int index, String newString) {
		return getSideDocument(side).updateSegment(index, newString);
	}

	/**
	 * Keeps the head of the content in place and puts the tail, from splitPos on, in a new segment
	 * right after it; splitPos must lie between 0 and the content length. The tail joins the
	 * original's alignment, and if the other side has more than one segment, the first pair is
	 * split off. Example: [s1]/[t1,t2] with s1 split becomes [s1,s1b]/[t1,t2], then [s1]/[t1]
	 * followed by [s1b]/[t2].
	 */
	@Override
	public void splitSegment(SegmentSide side, int index, int splitPos) {
		List<Segment> segmentList = getSideSegmentList(side);
		Segment segment = segmentList.get(index);

		String head = segment.getContent().substring(0, splitPos);
		String tail = segment.getContent().substring(splitPos);

		updateSegment(side, index, head);
		// The empty segment is inserted before it is filled, so segmentList.get(index + 1) below
		// returns it.
		insertEmptySegment(side, index + 1);
		updateSegment(side, index + 1, tail);

		Alignment alignment = getSegmentAlignment(segment);
		if (alignment != null) {
			if (side.equals(SegmentSide.SOURCE)) {
				alignment.getSourceSegments().add(segmentList.get(index + 1));
				if (alignment.getTargetSegments().size() > 1) {
					splitAlignment(alignment);
				}
			} else {
				alignment.getTargetSegments().add(segmentList.get(index + 1));
				if (alignment.getSourceSegments().size() > 1) {
					splitAlignment(alignment);
				}
			}
		}
	}

	/**
	 * Moves the first segment of each side into a new one-to-one alignment placed directly before
	 * the old one, which keeps the list in document order; both sides must be non-empty.
	 */
	private void splitAlignment(Alignment alignment) {
		Alignment newAlignment = new Alignment();
		newAlignment.getSourceSegments()
				.add(alignment.getSourceSegments().get(0));
		newAlignment.getTargetSegments()
				.add(alignment.getTargetSegments().get(0));
		alignment.getSourceSegments().remove(0);
		alignment.getTargetSegments().remove(0);
		insertAlignmentBefore(newAlignment, alignment);
	}

	private void insertAlignmentBefore(Alignment newAlignment,
			Alignment oldAlignment) {
		int index = alignments.indexOf(oldAlignment);
		alignments.add(index, newAlignment);
	}

	@Override
	public void joinPrev(SegmentSide side, int index) {
		join(side, index, -1);
	}

	@Override
	public void joinNext(SegmentSide side, int index) {
		join(side, index, 1);
	}

	/**
	 * Merges the segment at index into its neighbour at index + diff: both texts are trimmed and
	 * joined by one space in reading order. Example: with "Hello" at 2 and "world." at 3,
	 * joinPrev(side, 3) leaves "Hello world." at 2 and removes position 3.
	 */
	private void join(SegmentSide side, int index, int diff) {
		List<Segment> segmentList = getSideSegmentList(side);
		Segment currentSegment = segmentList.get(index);
		Segment nextSegment = segmentList.get(index + diff);

		String currentContent = currentSegment.getContent().trim();
		String nextContent = nextSegment.getContent().trim();
		String newString = "";
		if (diff > 0) {
			newString = currentContent + " " + nextContent;
		} else {
			newString = nextContent + " " + currentContent;
		}
		updateSegment(side, index + diff, newString);

		// Detached while it still sits at index, because removeSingleAlignment finds it by
		// position; deleteSegment then strips it from any alignment still holding it.
		removeSingleAlignment(side, index);
		deleteSegment(side, index);
	}

	@Override
	public void deleteSegment(SegmentSide side, int index) {
		List<Segment> segmentList = getSideSegmentList(side);
		Segment removedSegment = segmentList.get(index);

		// Removal waits until after the loop, since removing inside the for-each would throw
		// ConcurrentModificationException. Any alignment with an empty side after the pass is
		// dropped, whether or not it held the segment.
		List<Alignment> alignmentsToRemove = new ArrayList<Alignment>();

		for (Alignment alignment : alignments) {
			if (removeSegmentFromAlignment(alignment, removedSegment)) {
				alignmentsToRemove.add(alignment);
			}
		}
		
		alignments.removeAll(alignmentsToRemove);
		segmentList.remove(index);
	}

	@Override
	public void insertEmptySegment(SegmentSide side, int index) {
		getSideDocument(side).insertSegment(index);
	}

	@Override
	public void insertSegment(SegmentSide side, String content) {
		getSideDocument(side).insertSegment(content);
	}

	/**
	 * If the source segment is already aligned, the target joins that alignment, and this case
	 * wins when both are aligned. Otherwise, if the target is aligned, the source joins it;
	 * failing both, a new one-to-one alignment is appended. Example: source 2 aligned with target
	 * 5; adding (2, 4) puts target 4 in that alignment, and sorting orders its targets 4, 5.
	 */
	@Override
	public void addSingleAlignment(int sourceIndex, int targetIndex) {
		Segment sourceSegment = sourceDocument.getSegments().get(sourceIndex);
		Segment targetSegment = targetDocument.getSegments().get(targetIndex);

		Alignment sourceAlignment = getSegmentAlignment(sourceSegment);
		Alignment targetAlignment = getSegmentAlignment(targetSegment);

		if (sourceAlignment != null) {
			sourceAlignment.getTargetSegments().add(targetSegment);
		} else if (targetAlignment != null) {
			targetAlignment.getSourceSegments().add(sourceSegment);
		} else {
			List<Segment> list0 = new ArrayList<Segment>();
			List<Segment> list1 = new ArrayList<Segment>();
			list0.add(sourceSegment);
			list1.add(targetSegment);
			alignments.add(new Alignment(list0, list1));
		}

		sortAlignments();
	}

	/**
	 * Detaches the segment only when it has the lowest or highest position on this side of its
	 * alignment. Example: with source segments 4, 5, 6, index 5 changes nothing and index 4
	 * detaches. The alignment is removed if that empties a side.
	 */
	@Override
	public void removeSingleAlignment(SegmentSide side, int index) {
		List<Segment> segmentList = getSideSegmentList(side);
		Segment segment = segmentList.get(index);
		Alignment alignment = getSegmentAlignment(segment);
		if (alignment != null) {
			int max = getAlignmentMaxIndex(alignment, segmentList, side);
			int min = getAlignmentMinIndex(alignment, segmentList, side);
			if (index == max || index == min) {
				if (removeSegmentFromAlignment(alignment, segment))
					alignments.remove(alignment);
			}
		}

		sortAlignments();
	}

	/**
	 * Returns -1 when that side of the alignment is empty or none of its segments is found in
	 * segmentList.
	 */
	private int getAlignmentMaxIndex(Alignment alignment,
			List<Segment> segmentList, SegmentSide side) {
		int max = -1;
		List<Segment> alignmentSegmentList;
		if (side.equals(SegmentSide.SOURCE))
			alignmentSegmentList = alignment.getSourceSegments();
		else
			alignmentSegmentList = alignment.getTargetSegments();
		for (Segment s : alignmentSegmentList) {
			int index = segmentList.indexOf(s);
			if (index > max)
				max = index;
		}
		return max;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty side and -1 if any segment is missing from
	 * segmentList.
	 */
	private int getAlignmentMinIndex(Alignment alignment,
			List<Segment> segmentList, SegmentSide side) {
		int min = Integer.MAX_VALUE;
		List<Segment> alignmentSegmentList;
		if (side.equals(SegmentSide.SOURCE))
			alignmentSegmentList = alignment.getSourceSegments();
		else
			alignmentSegmentList = alignment.getTargetSegments();
		for (Segment s : alignmentSegmentList) {
			int index = segmentList.indexOf(s);
			if (index < min)
				min = index;
		}
		return min;
	}

	private Document getSideDocument(SegmentSide side) {
		if (side.equals(SegmentSide.SOURCE)) {
			return sourceDocument;
		} else {
			return targetDocument;
		}
	}

	/**
	 * Removes the segment from both sides, since callers do not pass the side, and reports whether
	 * either side is now empty.
	 */
	private boolean removeSegmentFromAlignment(Alignment alignment,
			Segment segment) {
		alignment.getSourceSegments().remove(segment);
		alignment.getTargetSegments().remove(segment);
		return (alignment.getSourceSegments().size() == 0 || alignment
				.getTargetSegments().size() == 0);
	}

	private List<Segment> getSideSegmentList(SegmentSide side) {
		if (side.equals(SegmentSide.SOURCE)) {
			return sourceDocument.getSegments();
		} else {
			return targetDocument.getSegments();
		}
	}

	private Alignment getSegmentAlignment(Segment sourceSegment) {
		for (Alignment alignment : alignments) {
			if (alignment.hasSegment(sourceSegment))
				return alignment;
		}
		return null;
	}

	/**
	 * Alignments are discarded even though only one side is cleared, since they would otherwise
	 * refer to segments that are no longer in the cleared document.
	 */
	@Override
	public void deleteAllSegments(SegmentSide side) {
		alignments = new ArrayList<Alignment>();
		if (side.equals(SegmentSide.SOURCE)) {
			sourceDocument.clear();
		} else {
			targetDocument.clear();
		}
	}

	/**
	 * Category table given to the Viterbi algorithm, shared by all instances.
	 */
	private static final Category[] CATEGORY_ARRAY = {
			new Category(1, 0, 0.055555556f), new Category(1, 1, 0.8555556f),
			new Category(1, 2, 0.044444446f), new Category(1, 3, 0.044444446f) };

	/**
	 * Transient, so it is not written to saved files; only the constructor builds it.
	 */
	private transient Aligner aligner = null;

	/**
	 * Character counts feed a normal-distribution length calculator, which is combined with an
	 * identity content calculator into the hybrid score the Viterbi algorithm uses.
	 */
	private void initializeAligner() {
		Counter counter = new CharCounter();
		NormalDistributionCalculator lengthCalc = new NormalDistributionCalculator(
				counter);
		IdentityCalculator contentCalc = new IdentityCalculator();
		HybridLengthIdentityCalculator hybridCalc = new HybridLengthIdentityCalculator(
				lengthCalc, contentCalc);
		MatrixFactory matrixFactory = new FullMatrixFactory();
		AlignAlgorithm algorithm = new ViterbiAlgorithm(hybridCalc,
				CATEGORY_ARRAY, matrixFactory);
		aligner = new Aligner(algorithm);
	}

	/**
	 * Does nothing unless both sides have segments. All strings are sent as one input alignment,
	 * and each returned group becomes new Segment objects appended to the documents in order, plus
	 * one alignment, so the old Segment objects and manual alignments are discarded.
	 */
	@Override
	public void align() {
		if (sourceDocument.getSegments().size() > 0
				&& targetDocument.getSegments().size() > 0) {

			List<String> sourceSegmentList = sourceDocument.getStrings();
			List<String> targetSegmentList = targetDocument.getStrings();

			align.Alignment inputAlignment = new align.Alignment(sourceSegmentList,
					targetSegmentList);
			List<align.Alignment> alignmentList = Collections
					.singletonList(inputAlignment);
			alignmentList = aligner.apply(alignmentList);

			sourceDocument.clear();
			targetDocument.clear();

			alignments = new ArrayList<Alignment>();
			for (align.Alignment automaticAlignment : alignmentList) {
				pl.draberix.synat.aligner.model.Alignment newAlignment = new pl.draberix.synat.aligner.model.Alignment();
				for (String sourceSegment : automaticAlignment
						.getSourceSegmentList()) {
					Segment newSegment = new Segment(sourceSegment);
					newAlignment.getSourceSegments().add(newSegment);
					sourceDocument.getSegments().add(newSegment);
				}
				for (String targetSegment : automaticAlignment
						.getTargetSegmentList()) {
					Segment newSegment = new Segment(targetSegment);
					newAlignment.getTargetSegments().add(newSegment);
					targetDocument.getSegments().add(newSegment);
				}
				// A group that fails nonZero still adds its segments to the documents, but no
				// alignment is kept for it.
				if(newAlignment.nonZero()){
					alignments.add(newAlignment);
				}
			}
		}
	}

	/**
	 * Marshals generateTmx's result as UTF-8, overwriting tmxFile; IO failures become
	 * RuntimeException.
	 */
	@Override
	public void exportToTmx(File tmxFile) {
		Tmx tmx = generateTmx();
		try {
			OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(tmxFile), Charset.forName("UTF-8"));
			MarshallerUnmarshaller mum = new MarshallerUnmarshaller("pl.draberix.slopex.ontologies.tmx14j21");
			mum.marshal(tmx, os);
			os.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Builds one unit per alignment, in list order, with a tuv for each source segment followed by
	 * each target segment, tagged with its document's language; segments outside any alignment are
	 * not exported.
	 */
	@Override
	public Tmx generateTmx() {
		String sourceLang = sourceDocument.getLanguage();
		String targetLang = targetDocument.getLanguage();
		Tmx finalTmx = buildTMXHeader(sourceLang);
		Body finalBody = new Body();
		for (int i = 0; i < alignments.size(); i++) {
			Alignment aln = alignments.get(i);
			Tu finalTu = new Tu();
			finalTu.setCreationid("4");
			finalTu.setSrclang(sourceLang);
			String tuPackageString = null;
			// Uses projectName if it is set, otherwise both document names joined by "-" (e.g.
			// "a.txt-b.txt"), otherwise no property.
			if(projectName!=null) tuPackageString=projectName; else if(sourceDocumentName!=null && targetDocumentName!=null){
				tuPackageString = sourceDocumentName + "-" + targetDocumentName;
			}
			if(tuPackageString!=null){
				Prop tuPackageProp = new Prop();
				tuPackageProp.setType("tu-package");
				tuPackageProp.getContent().add(tuPackageString);
				finalTu.getNoteOrProp().add(tuPackageProp);
			}
			for (Segment s : aln.getSourceSegments()) {
				finalTu.getTuv().add(generateTuv(s.getContent(), sourceLang));
			}
			for (Segment t : aln.getTargetSegments()) {
				finalTu.getTuv().add(generateTuv(t.getContent(), targetLang));
			}
			finalBody.getTu().add(finalTu);
		}
		finalTmx.setBody(finalBody);
		return finalTmx;
	}

	private Tuv generateTuv(String content, String language) {
		Tuv finalTuv = new Tuv();
		Seg seg = new Seg();
		seg.getContent().add(content);
		finalTuv.setSeg(seg);
		finalTuv.setLang(language);
		finalTuv.setCreationid("4");
		return finalTuv;
	}

	/**
	 * Uses the source language as both the admin language and the source language.
	 */
	private Tmx buildTMXHeader(String srcLang) {
		Tmx finalTmx = new Tmx();
		finalTmx.setVersion("1.4");
		Header tmxHeader = new Header();
		tmxHeader.setCreationtool("MATHelper");
		tmxHeader.setCreationtoolversion("0.1");
		tmxHeader.setSegtype("sentence");
		tmxHeader.setDatatype("plaintext");
		tmxHeader.setAdminlang(srcLang);
		tmxHeader.setSrclang(srcLang);
		Prop tmxType = new Prop();
		tmxType.setType("tmx-type");
		tmxType.getContent().add("document");
		tmxHeader.getNoteOrPropOrUde().add(tmxType);
		tmxHeader.setOTmf("hetman");
		tmxHeader.setCreationid("4");
		finalTmx.setHeader(tmxHeader);
		return finalTmx;
	}
	
	/**
	 * Only the segments inside each alignment are reordered; the order of the alignments is kept.
	 */
	private void sortAlignments(){
		for (Alignment alignment : alignments) {
			sortAlignment(alignment);
		}
	}
	
	private void sortAlignment(Alignment alignment){
		Collections.sort(alignment.getSourceSegments(), new SourceSegmentComparator());
		Collections.sort(alignment.getTargetSegments(), new TargetSegmentComparator());
	}

	/**
	 * Reads the current sourceDocument on each compare, with two indexOf scans per call; segments
	 * missing from the document get -1 and sort first.
	 */
	private class SourceSegmentComparator implements Comparator<Segment> {

		@Override
		public int compare(Segment o1, Segment o2) {
			Integer i0 = sourceDocument.getSegments().indexOf(o1);
			Integer i1 = sourceDocument.getSegments().indexOf(o2);
			return i0.compareTo(i1);
		}

	}
	
	private class TargetSegmentComparator implements Comparator<Segment> {

		@Override
		public int compare(Segment o1, Segment o2) {
			Integer i0 = targetDocument.getSegments().indexOf(o1);
			Integer i1 = targetDocument.getSegments().indexOf(o2);
			return i0.compareTo(i1);
		}

	}

	@Override
	public void setSourceDocumentName(String name) {
		this.sourceDocumentName = name;
	}
	
	@Override
	public void setTargetDocumentName(String name) {
		this.targetDocumentName = name;
	}
	
	@Override
	public String getSourceDocumentName() {
		return this.sourceDocumentName;
	}
	
	@Override
	public String getTargetDocumentName() {
		return this.targetDocumentName;
	}
	
	@Override
	public void setSourceDocumentLanguage(String language) {
		sourceDocument.setLanguage(language);	
	}

	@Override
	public void setTargetDocumentLanguage(String language) {
		targetDocument.setLanguage(language);
	}
	
	@Override
	public void deleteAllAlignments() {
		alignments = new ArrayList<Alignment>();
	}
	
	@Override
	public void clearDocument() {
		deleteAllSegments(SegmentSide.SOURCE);
		deleteAllSegments(SegmentSide.TARGET);
		setSourceDocumentName(null);
		setTargetDocumentName(null);
		deleteAllAlignments();
	}
	
	/**
	 * Only stored and returned here; loadFromFile does not copy it back from the file.
	 */
	private boolean oneSided = false;

	@Override
	public void setDocumentOneSided(boolean oneSided) {
		this.oneSided = oneSided;
	}
	
	@Override
	public boolean isDocumentOneSided() {
		return oneSided;
	}

	/**
	 * Languages come from the two tuvs of the first unit; if the body is empty or that unit lacks
	 * exactly two tuvs, nothing changes. Each unit with exactly two tuvs becomes a one-to-one
	 * alignment, taking only the first content item of each seg; other units are skipped.
	 */
	@Override
	public void importFromTmxFile(File tmxFile) {
		try {
			InputStreamReader is = new InputStreamReader(new FileInputStream(tmxFile), Charset.forName("UTF-8"));
			MarshallerUnmarshaller mum = new MarshallerUnmarshaller("pl.draberix.slopex.ontologies.tmx14j21");
			Tmx importedTmx = (Tmx) mum.unmarshal(is);
			is.close();
			if(importedTmx.getBody().getTu().size()>0){
				Tu firstTu = importedTmx.getBody().getTu().get(0);
				if(firstTu.getTuv().size()==2){
					Document importedSourceDocument = new Document(firstTu.getTuv().get(0).getLang());
					Document importedTargetDocument = new Document(firstTu.getTuv().get(1).getLang());
					// Later units are assigned to sides by tuv position, not by their lang
					// attributes.
					alignments = new ArrayList<Alignment>();
					for (Tu tu : importedTmx.getBody().getTu()) {
						if(tu.getTuv().size()==2){
							Segment sourceSegment = importedSourceDocument.addStringSegment(tu.getTuv().get(0).getSeg().getContent().get(0).toString());
							Segment targetSegment = importedTargetDocument.addStringSegment(tu.getTuv().get(1).getSeg().getContent().get(0).toString());
							List<Segment> sourceSingletonList = new ArrayList<Segment>();
							List<Segment> targetSingletonList = new ArrayList<Segment>();
							sourceSingletonList.add(sourceSegment);
							targetSingletonList.add(targetSegment);
							alignments.add(new Alignment(sourceSingletonList, targetSingletonList));
						}
					}
					sourceDocument = importedSourceDocument;
					targetDocument = importedTargetDocument;
					projectName = tmxFile.getName();
					// Names take the form of the file name plus "_" plus the language, e.g.
					// "m.tmx_en".
					sourceDocumentName = tmxFile.getName()+"_"+firstTu.getTuv().get(0).getLang();
					targetDocumentName = tmxFile.getName()+"_"+firstTu.getTuv().get(1).getLang();
				}
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one line per alignment, so segments that are not aligned are left out.
	 */
	@Override
	public void generateFile(SegmentSide side, File outputFile) {
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), Charset.forName("UTF-8")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Writes one line per alignment, joining its segments on the chosen side with a space and
		// stripping line breaks so each group stays on one line.
		for (int i = 0; i < alignments.size(); i++) {
			Alignment aln = alignments.get(i);
			List<Segment> alignmentSegmentList;
			if(side.equals(SegmentSide.SOURCE))	alignmentSegmentList = aln.getSourceSegments(); else	alignmentSegmentList = aln.getTargetSegments();
			String segmentText = "";
			for (Segment segment : alignmentSegmentList) {
				// Trimming happens first, so inner line breaks vanish without a space: "a\nb"
				// gives "ab", while " x " and "y\r\n" give "x y".
				segmentText+=(segmentText.isEmpty() ? "" : " ")+segment.getContent().trim().replaceAll("[\\n\\r]", "");
			}
			try {
				bufferedWriter.write(segmentText+"\n");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		try {
			bufferedWriter.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
