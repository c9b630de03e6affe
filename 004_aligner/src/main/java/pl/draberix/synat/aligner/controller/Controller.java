/*
 * Connects the Swing view's selectable segments to the aligned document model and turns user
 * actions into model edits. It keeps the source and target view segments in document order, the
 * paragraphs that group them, and a list of selected segments; a segment's position in its side
 * list is the index passed to the model. Editing commands follow one order: push the view texts
 * into the model, change the model, recompute which segments may be aligned, ask the frame to
 * refresh, then reselect by coordinates. Paragraphs for display are rebuilt from the model by
 * walking both sides in step. Word alignment exports the document to TMX and runs an external perl
 * script, collecting its output into a file.
 */
package pl.draberix.synat.aligner.controller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import pl.draberix.synat.aligner.common.Const;
import pl.draberix.synat.aligner.common.Util;
import pl.draberix.synat.aligner.model.Alignment;
import pl.draberix.synat.aligner.model.Segment;
import pl.draberix.synat.aligner.model.SegmentSide;
import pl.draberix.synat.aligner.view.AlignedDocumentInterface;
import pl.draberix.synat.aligner.view.AlignerFrame;
import pl.draberix.synat.aligner.view.SelectableSegment;
import pl.draberix.synat.aligner.view.TextParagraph;

/**
 * Controller class takes care of communication between view and model, as well
 * as preparing necessary information for view (e.g. left/right paragraphs, text
 * files, etc.). 
 *
 */
public class Controller {

	//the model document 
	private AlignedDocumentInterface alignedDocument;
	//object related with application window - for registering operations done
	private AlignerFrame alignerFrame;

	//segments list sorted by document order (left)
	private List<SelectableSegment> sourceSegments;
	//segments list sorted by document order (right)
	private List<SelectableSegment> targetSegments;
	//all the paragraph objects -> comprising segments of both languages
	//and alignments between them
	private List<SelectableParagraph> selectableParagraphs;
	//list of selected segment objects across both languages
	private List<SelectableSegment> selectedSegments;
	//a variable determining if perfect aligment segments should be shown
	private boolean showPerfect = true;

	/**
	 * clear() runs first so the segment and paragraph lists exist before the model and frame links
	 * are stored and before any add call.
	 */
	public Controller(AlignedDocumentInterface alignedDocument,AlignerFrame alignerFrame) {
		clear();
		//remember link to the model document
		this.alignedDocument = alignedDocument;
		//remember link to the window object
		this.alignerFrame = alignerFrame;
		
		// The selection list is created only here; clear() does not reset it, so it can keep
		// segments that are no longer in the side lists, and getSelectedSegments drops those by
		// their indexOf of -1.
		selectedSegments = new ArrayList<SelectableSegment>();		
	}

	/**
	 * Segments must be added in document order, because updateAllSegments and the edit commands
	 * use the position in this list as the model's segment index.
	 */
	public void addSourceSegment(SelectableSegment s) {
		sourceSegments.add(s);
	}

	public void addTargetSegment(SelectableSegment s) {
		targetSegments.add(s);
	}

	/**
	 * Paragraph order matters: neighbour searches in getAlignAvailableSegments and shiftSelected
	 * step through this list by index.
	 */
	public void addSelectableParagraph(SelectableParagraph p) {
		selectableParagraphs.add(p);
	}

	/**
	 * Replaces the lists with new ones rather than emptying them, and leaves the selection list as
	 * it is.
	 */
	public void clear() {
		clearSegments();
		clearParagraphs();
	}

	private void clearSegments() {
		sourceSegments = new ArrayList<SelectableSegment>();
		targetSegments = new ArrayList<SelectableSegment>();
	}

	private void clearParagraphs() {
		selectableParagraphs = new ArrayList<SelectableParagraph>();
	}

	public boolean isShowPerfect() {
		return showPerfect;
	}

	/**
	 * Only flips the stored flag; nothing in this class reads it apart from isShowPerfect.
	 */
	public void switchShowPerfect() {
		showPerfect = !showPerfect;
	}

	/**
	 * Adds new selection (to selected segments list), keeping the
	 * other selected segments.
	 * @param clickedSegment
	 */
	public void addSelection(SelectableSegment clickedSegment) {
		// The contains check makes a repeated add a no-op, so each segment is in the selection at
		// most once; a segment missing from its side list is recorded but not marked selected.
		if (!selectedSegments.contains(clickedSegment)) {
			selectedSegments.add(clickedSegment);
			if (clickedSegment.getSide().equals(SegmentSide.SOURCE)) {
				int segmentIndex = sourceSegments.indexOf(clickedSegment);
				if (segmentIndex >= 0 && segmentIndex < sourceSegments.size()) {
					sourceSegments.get(segmentIndex).setSelected(true);
				}
			} else {
				int segmentIndex = targetSegments.indexOf(clickedSegment);
				if (segmentIndex >= 0 && segmentIndex < targetSegments.size()) {
					targetSegments.get(segmentIndex).setSelected(true);
					addSelection(clickedSegment);
				}
			}
			// Align highlights depend on there being exactly one selected segment, so they are
			// recomputed after every change to the selection.
			refreshAvailableAlignments();
		}
	}
	
	/**
	 * Looks up whatever segment now sits at the given index, which lets callers reselect by
	 * position after the model has changed; an index past the end of the list makes get throw.
	 */
	private void addSelection(SegmentCoordinates segmentCoordinates) {
		SelectableSegment clickedSegment; 
		if (segmentCoordinates.getSide().equals(SegmentSide.SOURCE)) {
			clickedSegment = sourceSegments.get(segmentCoordinates.getIndex());
		} else {
			clickedSegment = targetSegments.get(segmentCoordinates.getIndex());
		}
		addSelection(clickedSegment);
	}
	
	/**
	 * Precondition: a selected segment must still be in its side list, since the indexOf result
	 * goes straight into get.
	 */
	public void removeSelection(SelectableSegment clickedSegment) {
		if (selectedSegments.contains(clickedSegment)) {
			selectedSegments.remove(clickedSegment);
			if (clickedSegment.getSide().equals(SegmentSide.SOURCE)) {
				int segmentIndex = sourceSegments.indexOf(clickedSegment);
				sourceSegments.get(segmentIndex).setSelected(false);
			} else {
				int segmentIndex = targetSegments.indexOf(clickedSegment);
				targetSegments.get(segmentIndex).setSelected(false);
			}
			refreshAvailableAlignments();
		}
	}
	
	// received segment is the only one to be selected
	private void selectExclusively(SelectableSegment newSelItem, boolean val) {
		// select new segment
		if (newSelItem.getSide().equals(SegmentSide.SOURCE)) {
			// With val true the whole selection is cleared first and this segment becomes its only
			// entry; with val false only this segment is dropped and the others stay. A segment
			// outside the lists changes nothing, yet the highlights are still recomputed below.
			int segIdx = sourceSegments.indexOf(newSelItem);
			if (segIdx >= 0 && segIdx < sourceSegments.size()) {
				if (val) {
					deselectAllSegments();
					selectedSegments.add(newSelItem);
				} else {
					selectedSegments.remove(newSelItem);
				}
				sourceSegments.get(segIdx).setSelected(val);
			}
		} else {
			int segIdx = targetSegments.indexOf(newSelItem);
			if (segIdx >= 0 && segIdx < targetSegments.size()) {
				if (val) {
					deselectAllSegments();
					selectedSegments.add(newSelItem);
				} else {
					selectedSegments.remove(newSelItem);
				}
				targetSegments.get(segIdx).setSelected(val);
			}
		}		
		refreshAvailableAlignments();
	}
	
	/**
	 * Coordinate form used after model edits; the side picks the list and the index is not
	 * range-checked here.
	 */
	private void selectExclusively(SegmentCoordinates segmentCoordinates, boolean val) {
		SelectableSegment newSelItem; 
		if (segmentCoordinates.getSide().equals(SegmentSide.SOURCE)) {
			newSelItem = sourceSegments.get(segmentCoordinates.getIndex());
		} else {
			newSelItem = targetSegments.get(segmentCoordinates.getIndex());
		}	
		selectExclusively(newSelItem, val);
	}
	
	/**
	 * Clicking the one segment that is already the sole selection does nothing, so a plain click
	 * never deselects.
	 */
	public void clickSelectHandle(SelectableSegment clickedSegment) {
       // deselect all segments, select only the clicked one
		if (selectedSegments.size() > 1 || !clickedSegment.isSelected()) {
			selectExclusively(clickedSegment, true);
		}
	}
	
	/**
	 * Ctrl-click toggles one segment in or out and keeps the rest of the selection.
	 */
	public void ctrlClickSelectHandle(SelectableSegment clickedSegment) {
	   if (clickedSegment.isSelected()) {
		   removeSelection(clickedSegment);
	   } else {
		   addSelection(clickedSegment);
	   }
	}
	
	/**
	 * Shift-click grows a range only when the current selection is an unbroken run on the clicked
	 * segment's side; otherwise, or with nothing selected, the clicked segment becomes the sole
	 * selection.
	 */
	public void shiftClickSelectHandle(SelectableSegment clickedSegment) {
		List<SegmentCoordinates> selectedSegCoords = getSelectedSegments();
		if (selectedSegCoords.size() == 0) {
			selectExclusively(clickedSegment, true);			
		} else {		
			if (hasSequence(selectedSegCoords, clickedSegment.getSide())) {
				SegmentCoordinates firstSelectedCoords = null;
				SegmentCoordinates lastSelectedCoords = null;
				SegmentCoordinates clickedSegmentCoords = getSegmentCoordinates(clickedSegment);
				// The selection is sorted, so entry 0 is the lowest index. Example: source 3 and 4
				// selected, click source 7 gives 3..7; click source 1 gives 1..4; click source 4
				// while 3..5 is selected gives 3..4.
				if (clickedSegmentCoords.getIndex() < selectedSegCoords.get(0).getIndex()) {
					firstSelectedCoords = clickedSegmentCoords;
					lastSelectedCoords = selectedSegCoords.get(selectedSegCoords.size()-1);
				} else {
					firstSelectedCoords = selectedSegCoords.get(0);
					lastSelectedCoords = clickedSegmentCoords;
				}
				selectInterval(firstSelectedCoords, lastSelectedCoords);
			} else {
				selectExclusively(clickedSegment, true);
			}
		}
	
	}
	
	/**
	 * Walks index by index on the first coordinate's side; hasSequence has already ensured that
	 * the last coordinate is on the same side. Both indices must be inside the list.
	 */
	private void selectInterval(SegmentCoordinates firstSelectedCoords,
			SegmentCoordinates lastSelectedCoords) {
		deselectAllSegments();
		SegmentCoordinates currentSelectedCoords = firstSelectedCoords;
		while (currentSelectedCoords.getIndex() <= lastSelectedCoords.getIndex()) {
			SelectableSegment currentSelectedSegment = getSegmentAtCoordinates(currentSelectedCoords);
			selectedSegments.add(currentSelectedSegment);
			currentSelectedSegment.setSelected(true);
			currentSelectedCoords = new SegmentCoordinates(currentSelectedCoords.getSide(),
					currentSelectedCoords.getIndex()+1);
		}
	}

	//checks if the list of selected segments is sequential:
	// 1. single side (source or target)
	// 2. indices sequence with no holes
	private boolean hasSequence(List<SegmentCoordinates> selectedSegCoords, SegmentSide side) {
		// Expects the coordinates sorted by index, as getSelectedSegments returns them. Example on
		// one side: 2,3,4 passes; 2,4 fails at 4 because 2+1 is 3. An empty list returns true.
		boolean firstSel = true;
		int currIdx = -1;
		for (SegmentCoordinates curr:selectedSegCoords)  {
			if (!curr.getSide().equals(side)) {
				return false;
			}
			if (firstSel) {
				firstSel = false;
			} else {
				if (curr.getIndex() != currIdx+1) return false;
			}
			currIdx = curr.getIndex();
		}
		return true;
	}

	/**
	 * The source list is searched first; a segment in neither list yields null, and the callers in
	 * this class use the result without checking it.
	 */
	private SegmentCoordinates getSegmentCoordinates(SelectableSegment segment) {
		int idxSource = sourceSegments.indexOf(segment);
		int idxTarget = targetSegments.indexOf(segment);
		if (idxSource >= 0) {
			return new SegmentCoordinates(SegmentSide.SOURCE, idxSource);
		}
		if (idxTarget >= 0) {
			return new SegmentCoordinates(SegmentSide.TARGET, idxTarget);
		}
		return null;
	}

	/**
	 * Clears selection, edit mode and selection entries for every segment in both lists; selected
	 * entries that are not in either list stay in the selection.
	 */
	public void deselectAllSegments() {
		deselectAll(sourceSegments);
		deselectAll(targetSegments);
	}

	private void deselectAll(List<SelectableSegment> segList) {
		for (SelectableSegment curr : segList) {
			curr.setSelected(false);
			// Edit mode is cleared along with the selection, which is why the left/right moves
			// read it before reselecting.
			curr.setEditable(false);
			selectedSegments.remove(curr);
		}
	}
	
	/**
	 * Builds a new paragraph list from the model on every call; view-side edits not yet pushed by
	 * updateAllSegments are not reflected.
	 */
	public List<TextParagraph> getTextParagraphs() {
		return getAllTextParagraphs();
	}
	
	/**
	 * Updates all the segments in the Document with the texts from the view.
	 */
	public void updateAllSegments() {
		// Index i is both the view position and the model index. Texts are trimmed before they
		// reach the model, and updateSegment's boolean result marks whether anything changed.
		boolean docModified = false;
		for (int i=0; i<sourceSegments.size(); i++) {
			if (alignedDocument.updateSegment(SegmentSide.SOURCE, i, sourceSegments.get(i).getText().trim())) {
				docModified = true;
			}
		}
		for (int i=0; i<targetSegments.size(); i++) {
			if (alignedDocument.updateSegment(SegmentSide.TARGET, i, targetSegments.get(i).getText().trim())) {
				docModified = true;
			}
		}
		// The frame is flagged and refreshed only when the model reports a change, so an unchanged
		// document does not show unsaved edits.
		if (docModified) {
			// refresh GUI on model object change
			alignerFrame.setUnsavedChanges(true);
			alignerFrame.refreshTextFields();
		}
	}

	/**
	 * Works only with exactly one selected segment. The view texts are pushed first so the model
	 * splits the edited text, and the split point is the caret offset in that segment's text
	 * field.
	 */
	public void splitSelectedSegment() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() == 1) {
			SegmentCoordinates segment = selectedSegments.get(0);
			updateAllSegments();
			// get caret position
			int caretPosition;
			if (segment.getSide().equals(SegmentSide.SOURCE)) {
				caretPosition = sourceSegments.get(segment.getIndex()).getCaretPosition();
			} else {
				caretPosition = targetSegments.get(segment.getIndex()).getCaretPosition();
			}
			//call the document modification method
			alignedDocument.splitSegment(segment.getSide(), segment.getIndex(), caretPosition);
			refreshAvailableAlignments();
			alignerFrame.refreshTextFields();
			//select the element after the split
			selectExclusively(segment, true);
		}
	}
	
	/**
	 * With one selected segment, a clicked segment placed after it in the selected side's list
	 * joins the selected one with its next neighbour; any other click joins it with its previous
	 * one. Afterwards the segment now at the selected index is reselected.
	 */
	public void joinSelected(SelectableSegment clickedSegment) {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() == 1) {
			SegmentCoordinates toJoinSegList = selectedSegments.get(0);
			updateAllSegments();
			if (toJoinSegList.getSide().equals(SegmentSide.SOURCE)) {
				if (sourceSegments.indexOf(clickedSegment)>toJoinSegList.getIndex()) {
					alignedDocument.joinNext(toJoinSegList.getSide(), toJoinSegList.getIndex());
				} else {
					alignedDocument.joinPrev(toJoinSegList.getSide(), toJoinSegList.getIndex());	
				}
			} else {
				if (targetSegments.indexOf(clickedSegment)>toJoinSegList.getIndex()) {
					alignedDocument.joinNext(toJoinSegList.getSide(), toJoinSegList.getIndex());
				} else {
					alignedDocument.joinPrev(toJoinSegList.getSide(), toJoinSegList.getIndex());	
				}
			}
			refreshAvailableAlignments();
			alignerFrame.refreshTextFields();
			//select the element after the join
			selectExclusively(toJoinSegList, true);
		}
	}	
	
	/**
	 * Needs exactly one selected segment that has a following segment on its side; the segment now
	 * at the same index is reselected after the join.
	 */
	public void joinSelectedSegmentNext() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() == 1) {
			SegmentCoordinates segment = selectedSegments.get(0);
			if (coordinatesInRange(segment)) {
				updateAllSegments();
				alignedDocument.joinNext(segment.getSide(), segment.getIndex());
				refreshAvailableAlignments();
				alignerFrame.refreshTextFields();
				//select the element after the join
				selectExclusively(segment, true);
			}
		}
	}

	//checks if there is followup element (for next joining)
	private boolean coordinatesInRange(SegmentCoordinates segment) {
		// Example: with 5 source segments, index 4 gives false and index 3 true; an empty list
		// gives false for every index, since size-1 is -1.
		boolean retVal = true;
		if (segment.getSide().equals(SegmentSide.SOURCE)) {
			if (segment.getIndex() >= sourceSegments.size()-1) {
				retVal = false;
			}
		} else if (segment.getSide().equals(SegmentSide.TARGET)) {
			if (segment.getIndex() >= targetSegments.size()-1) {
				retVal = false;
			}
		}		
		return retVal;
	}

	/**
	 * Index 0 has no predecessor, so it is skipped; after joining, index-1 is reselected, the
	 * position of the earlier of the two joined segments.
	 */
	public void joinSelectedSegmentPrev() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() == 1) {
			SegmentCoordinates segment = selectedSegments.get(0);
			if (segment.getIndex() > 0) {
				updateAllSegments();
				alignedDocument.joinPrev(segment.getSide(), segment.getIndex());
				refreshAvailableAlignments();
				alignerFrame.refreshTextFields();
				//select the element after the join
				segment = new SegmentCoordinates(segment.getSide(), segment.getIndex()-1);
				selectExclusively(segment, true);
			}
		}		
	}
	
	/**
	 * Sorted with target coordinates before source ones, each side by descending index. Deleting
	 * from the highest index keeps lower coordinates valid: with source 2 and 5 selected, 5 goes
	 * first; deleting 2 first would shift 5 down to 4.
	 */
	public void deleteSelectedSegment() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		//sort selected segments in descending order for deletion from last
		Collections.sort(selectedSegments, new Comparator<SegmentCoordinates>(){
			public int compare(SegmentCoordinates a, SegmentCoordinates b){
				if (a.getSide().equals(SegmentSide.SOURCE) && b.getSide().equals(SegmentSide.TARGET)) {
					return 1;
				}
				if (a.getSide().equals(SegmentSide.TARGET) && b.getSide().equals(SegmentSide.SOURCE)) {
					return -1;
				}
				if (a.getIndex() < b.getIndex()) {
					return 1;
				} else if (a.getIndex() > b.getIndex()) {
					return -1;
				}
				return 0;
			}
		});
		// View texts are pushed before each deletion, and the matching view entry is removed right
		// after, so list positions and model indices stay equal for the next pass.
		try {
			for (SegmentCoordinates segment : selectedSegments) {
				//update all segments (to preserve any edited values)
				updateAllSegments();
				//perform the segment deletion
				alignedDocument.deleteSegment(segment.getSide(), segment.getIndex());
				//update segments lists copies
				if (segment.getSide().equals(SegmentSide.SOURCE)) {
					sourceSegments.remove(segment.getIndex());
				} else {
					targetSegments.remove(segment.getIndex());
				}
			}
		} catch (Throwable e) {
            // Any failure, including an Error, is reported in a dialog with its stack trace; the
            // loop stops there, but the highlight and frame refresh below still run.
            JOptionPane.showMessageDialog(null, "Exception: "+Util.getStackTrace(e));
		}		
		refreshAvailableAlignments();
		alignerFrame.refreshTextFields();
	}

	/**
	 * Adding a new segment after the currently selected one.
	 */
	public void insertAfterSelectedSegment() {
		// The new empty segment goes right after the last selected coordinate in sorted order, on
		// that coordinate's side, and then becomes the sole selection.
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(selectedSegments.size()-1);
			updateAllSegments();
			//perform the segment insertion
			alignedDocument.insertEmptySegment(segment.getSide(), segment.getIndex()+1);
			refreshAvailableAlignments();
			alignerFrame.refreshTextFields();
			//select the inserted segment 
			segment = new SegmentCoordinates(segment.getSide(), segment.getIndex()+1);
			selectExclusively(segment, true);
		}
	}
	
	/**
	 * Removes the alignment of every selected segment one by one, then restores the selection by
	 * position once the frame has refreshed.
	 */
	public void removeSelectedAlignment() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		for (SegmentCoordinates segCoord : selectedSegments) {
			updateAllSegments();
			alignedDocument.removeSingleAlignment(segCoord.getSide(), segCoord.getIndex());
		}
		refreshAvailableAlignments();
		alignerFrame.refreshTextFields();
		for (SegmentCoordinates segCoord : selectedSegments) {
			addSelection(segCoord);
		}
	}
	
	public void shiftSelectedUp() {
		shiftSelectedList(-1);		
	}

	public void shiftSelectedDown() {
		shiftSelectedList(1);		
	}
	
	/**
	 * Shifts only when every selected segment is on one side; a mixed selection returns before any
	 * change. Indices are processed lowest first when moving up and highest first when moving
	 * down, so the segment leading in the direction of the move is processed first.
	 */
	private void shiftSelectedList(int diff) {
		if (selectedSegments.size() > 0) {
			List<Integer> segIndices = new ArrayList<Integer>();
			SegmentSide prevSide = null;
			List<SegmentCoordinates> selectedSegments = getSelectedSegments();
			for (SegmentCoordinates segCoord : selectedSegments) {
				if (prevSide != null && !prevSide.equals(segCoord.getSide())) {
					return;
				}
				segIndices.add(segCoord.getIndex());
				prevSide = segCoord.getSide();
			}			
			Collections.sort(segIndices);
			if (diff > 0) {
				Collections.reverse(segIndices);
			}
			SegmentSide side = prevSide;
			// The frame is refreshed after each single shift, before the next index is handled.
			for (Integer segmentIndex : segIndices) {
				shiftSelected(new SegmentCoordinates(side, segmentIndex), diff);
				refreshAvailableAlignments();
				alignerFrame.refreshTextFields();
			}
			for (SegmentCoordinates segCoord : selectedSegments) {
				addSelection(segCoord);
			}
		}				
	}

	/**
	 * Shifts segment alignment up / down.
	 * Works only for a segment in an aligned one-to-one paragraph; aligns it
	 * to the first other side segment of the nearest upper/lower paragraph
	 * that has segments on the other side.
	 * @param segCoord
	 * @param diff
	 */
	private void shiftSelected(SegmentCoordinates segCoord, int diff) {
		// Only a segment that is the sole segment of each side in an aligned paragraph is moved.
		// Example: diff -1, paragraph 4, source segment: paragraphs 3, 2 and so on are checked
		// until one has target segments, and the segment is realigned with that paragraph's first
		// target.
		SelectableSegment segment = getSegmentAtCoordinates(segCoord);
		SelectableParagraph segmentParagraph = getSegmentParagraph(segment);
		int segPPos = selectableParagraphs.indexOf(segmentParagraph);
		if (segmentParagraph.isAligned() && segmentParagraph.getSourceSegments().size() == 1 && 
				segmentParagraph.getTargetSegments().size() == 1) {
			int i = segPPos + diff;
			SelectableParagraph neighbourParagraph = null;
			while (i >= 0 && i < selectableParagraphs.size() && neighbourParagraph == null) {
				SelectableParagraph currParagraph = selectableParagraphs.get(i);
				if ((segment.getSide().equals(SegmentSide.SOURCE) && currParagraph.getTargetSegments().size() > 0) ||
						(segment.getSide().equals(SegmentSide.TARGET) && currParagraph.getSourceSegments().size() > 0)) {
					neighbourParagraph = currParagraph;
				}	
				i = i+diff;
			}
			if (neighbourParagraph != null) {
				shiftSegmentAlignmentToNeighbour(segment, neighbourParagraph);
			}				
		}
	}
	
	//shifts alignment of the selected segment to one of the neighbours
	private void shiftSegmentAlignmentToNeighbour(SelectableSegment segment, SelectableParagraph neighbourParagraph) {
		// The old alignment is removed before the new one is added; coordinates are looked up
		// again from the current lists for each model call.
		if (segment.getSide().equals(SegmentSide.SOURCE) && neighbourParagraph.getTargetSegments().size() > 0) {
			//remove alignment to current target line
			alignedDocument.removeSingleAlignment(getSegmentCoordinates(segment).getSide(),
					getSegmentCoordinates(segment).getIndex());
			//align with another segment on the other side
			alignedDocument.addSingleAlignment(
					getSegmentCoordinates(segment).getIndex(), 
					getSegmentCoordinates(neighbourParagraph.getTargetSegments().get(0)).getIndex());
		} else if (segment.getSide().equals(SegmentSide.TARGET) && neighbourParagraph.getSourceSegments().size() > 0) {
			alignedDocument.removeSingleAlignment(getSegmentCoordinates(segment).getSide(),
					getSegmentCoordinates(segment).getIndex());
			alignedDocument.addSingleAlignment(								
					getSegmentCoordinates(neighbourParagraph.getSourceSegments().get(0)).getIndex(),
					getSegmentCoordinates(segment).getIndex());
		}
	}
	
	/**
	 * Every segment is reset first, then only the current candidates are marked, so no highlight
	 * from an earlier selection survives.
	 */
	private void refreshAvailableAlignments() {
		for (SelectableSegment segment:sourceSegments) {
			segment.setAlignAvailable(false);
		}
		for (SelectableSegment segment:targetSegments) {
			segment.setAlignAvailable(false);
		}
		List<SelectableSegment> choosables = getAlignAvailableSegments();
		for (SelectableSegment chosable : choosables) {
			 chosable.setAlignAvailable(true);
		}
	}
	

	/**
	 * Starts from the last selected coordinate and moves one down on the same side; at the last
	 * segment of that side nothing happens.
	 */
	public void moveSelectionDown() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(selectedSegments.size()-1);
			updateAllSegments();			
			if (segment.getSide().equals(SegmentSide.SOURCE)) {
				if (segment.getIndex() < sourceSegments.size()-1) {
					SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()+1);
					selectExclusively(nextSegment, true);
				}
			} else {
				if (segment.getIndex() < targetSegments.size()-1) {
					SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()+1);
					selectExclusively(nextSegment, true);
				}
			}
		}
	}

	/**
	 * Starts from the first selected coordinate; an index above 0 is enough for either side, so no
	 * list size is needed.
	 */
	public void moveSelectionUp() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(0);
			updateAllSegments();
			if (segment.getIndex() > 0) {
				SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()-1);
				selectExclusively(nextSegment, true);
			}
		}
	}

	/**
	 * Goes through the shift-click logic, so a contiguous run grows by one upward, while a
	 * non-contiguous selection collapses to the new segment alone.
	 */
	public void extendSelectionUp() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(0);
			updateAllSegments();
			if (segment.getIndex() > 0) {
				SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()-1);
				shiftClickSelectHandle(getSegmentAtCoordinates(nextSegment));
			}
		}
	}

	/**
	 * Same as extendSelectionUp but from the last selected coordinate, bounded by the size of that
	 * side's list.
	 */
	public void extendSelectionDown() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(selectedSegments.size()-1);
			updateAllSegments();		
			if (segment.getSide().equals(SegmentSide.SOURCE)) {
				if (segment.getIndex() < sourceSegments.size()-1) {
					SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()+1);
					shiftClickSelectHandle(getSegmentAtCoordinates(nextSegment));
				}
			} else {
				if (segment.getIndex() < targetSegments.size()-1) {
					SegmentCoordinates nextSegment = new SegmentCoordinates(segment.getSide(), segment.getIndex()+1);
					shiftClickSelectHandle(getSegmentAtCoordinates(nextSegment));
				}
			}				
		}
	}
	
	
	/**
	 * Moves only from a target segment whose paragraph has source segments, keeping the position
	 * inside the paragraph but clamped. Example: the third target segment (position 2) in a
	 * paragraph with two source segments gives min(2,1) = 1, the second source segment.
	 */
	public void moveSelectionLeft() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(0);
			updateAllSegments();
			SelectableSegment selectedSegment = getSegmentAtCoordinates(segment);
			// Edit mode is read before selectExclusively, because the deselect step there clears
			// it on every segment.
			boolean editMode = selectedSegment.isEditable();
			SelectableParagraph segParagraph = getSegmentParagraph(selectedSegment);
			if (segment.getSide().equals(SegmentSide.TARGET) && segParagraph.getSourceSegments().size() > 0) {
				int segmentParagraphPos = segParagraph.getTargetSegments().indexOf(selectedSegment);
				//get correct pos in new paragraph on other side, then get segment number in list from this side
				int targetParagraphPos = Math.min(segmentParagraphPos, segParagraph.getSourceSegments().size()-1);
				int targetGlobalPos = sourceSegments.indexOf(segParagraph.getSourceSegments().get(targetParagraphPos));
				SegmentCoordinates nextSegment = new SegmentCoordinates(SegmentSide.SOURCE, targetGlobalPos);
				selectExclusively(nextSegment, true);
				getSegmentAtCoordinates(nextSegment).setEditable(editMode);
			}
		}
	}
	/**
	 * Any side other than SOURCE is looked up in the target list.
	 */
	private SelectableSegment getSegmentAtCoordinates(SegmentCoordinates segmentCoordinates) {
		if (segmentCoordinates.getSide().equals(SegmentSide.SOURCE)) {
			return sourceSegments.get(segmentCoordinates.getIndex());
		}
		return targetSegments.get(segmentCoordinates.getIndex());
	}

	/**
	 * Mirror of moveSelectionLeft from source to target, with the same clamping and the same
	 * transfer of edit mode.
	 */
	public void moveSelectionRight() {
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		if (selectedSegments.size() > 0) {
			SegmentCoordinates segment = selectedSegments.get(0);
			updateAllSegments();
			SelectableSegment selectedSegment = getSegmentAtCoordinates(segment);
			boolean editMode = selectedSegment.isEditable();
			SelectableParagraph segParagraph = getSegmentParagraph(selectedSegment);
			if (segment.getSide().equals(SegmentSide.SOURCE) && segParagraph.getTargetSegments().size() > 0) {
				int segmentParagraphPos = segParagraph.getSourceSegments().indexOf(selectedSegment);
				//get correct pos in new paragraph on other side, then get segment number in list from this side
				int targetParagraphPos = Math.min(segmentParagraphPos, segParagraph.getTargetSegments().size()-1);
				int targetGlobalPos = targetSegments.indexOf(segParagraph.getTargetSegments().get(targetParagraphPos));
				SegmentCoordinates nextSegment = new SegmentCoordinates(SegmentSide.TARGET, targetGlobalPos);
				//select element on target side paragraph
				selectExclusively(nextSegment, true);
				//move edit mode
				getSegmentAtCoordinates(nextSegment).setEditable(editMode);
			}
		}
	}

	
	/**
	 * Gets proper segments that can be aligned with the selected one.
	 * @return
	 */
	private List<SelectableSegment> getAlignAvailableSegments() {
		// Returns no candidates unless exactly one segment is selected. For a segment in an
		// unaligned paragraph the candidates are the other side's segments in that paragraph and
		// in the paragraphs directly above and below, whether or not those are aligned.
		List<SelectableSegment> resultList = new ArrayList<SelectableSegment>();
		List<SegmentCoordinates> selectedSegments = getSelectedSegments();
		//can align only if one and only one single valued is selected (proven state)
		if (selectedSegments.size() == 1) {
			SegmentCoordinates segment = selectedSegments.get(0);
			SelectableSegment segmentItem;
			if (segment.getSide().equals(SegmentSide.SOURCE)) {
				segmentItem = sourceSegments.get(segment.getIndex());
			} else {
				segmentItem = targetSegments.get(segment.getIndex()); 
			}
			//fetch segment to align paragraph
			SelectableParagraph segParag = getSegmentParagraph(segmentItem);
			int segParagIndex = selectableParagraphs.indexOf(segParag);
			
			// if current selItem is not aligned return other side segments inside
			// its own and neighbour paragraphs
			if (!segParag.isAligned()) {
				// other side segments of the own paragraph
				if (segment.getSide().equals(SegmentSide.SOURCE)) {
					resultList.addAll(segParag.getTargetSegments());
				} else {
					resultList.addAll(segParag.getSourceSegments());
				}
				//get surrounding paragraphs to inspect
				List<SelectableParagraph> neighbours = new ArrayList<SelectableParagraph>();
				int startPos = segParagIndex;
				if (startPos > 0) {
					neighbours.add(selectableParagraphs.get(startPos-1));
				}
				if (startPos < selectableParagraphs.size()-1) {
					neighbours.add(selectableParagraphs.get(startPos+1));
				}
				for (SelectableParagraph neighbour:neighbours) {
					if (segment.getSide().equals(SegmentSide.SOURCE)) {
						resultList.addAll(neighbour.getTargetSegments());
					} else {
						resultList.addAll(neighbour.getSourceSegments());
					}
				}
			} else {
				//paragraph already aligned -> can align with the closest other side segment
				//of the nearest non aligned paragraph above and below
				SelectableParagraph searchParag = null;
				boolean parResult=false;
				boolean finished=false;
				// Example: paragraph 0 is unaligned with targets, paragraph 1 is unaligned with
				// sources only, the selected source is in aligned paragraph 2: paragraph 1 is
				// passed, and the last target of paragraph 0 becomes a candidate.
				for (int i=segParagIndex-1; i>=0 && !finished; i--) {
					searchParag = selectableParagraphs.get(i);
					if (!searchParag.isAligned()) {
						if ((segment.getSide().equals(SegmentSide.SOURCE) && searchParag.getTargetSegments().size()>0) ||
								(segment.getSide().equals(SegmentSide.TARGET) && searchParag.getSourceSegments().size()>0)) {
							parResult = true;
							finished = true;
						}	
					} else {
						finished = true;
					}
				}
				if (parResult) {
					if (segment.getSide().equals(SegmentSide.SOURCE)) {
						resultList.add(searchParag.getTargetSegments().get(searchParag.getTargetSegments().size()-1));
					} else {
						resultList.add(searchParag.getSourceSegments().get(searchParag.getSourceSegments().size()-1));
					}
				}	
				searchParag = null;
				parResult=false;
				finished = false;
				for (int i=segParagIndex+1; i<selectableParagraphs.size() && !finished; i++) {
					searchParag = selectableParagraphs.get(i);
					if (!searchParag.isAligned()) {
						if ((segment.getSide().equals(SegmentSide.SOURCE) && searchParag.getTargetSegments().size()>0) ||
								(segment.getSide().equals(SegmentSide.TARGET) && searchParag.getSourceSegments().size()>0)) {
							parResult = true;
							finished = true;
						}	
					} else {
						finished = true;
					}
				}
				if (parResult) {
					if (segment.getSide().equals(SegmentSide.SOURCE)) {
						resultList.add(searchParag.getTargetSegments().get(0));
					} else {
						resultList.add(searchParag.getSourceSegments().get(0));
					}
				}	
			}
		}
		return resultList;
	}

	/**
	 * Linear scan over all paragraphs; returns null when the segment belongs to none of them.
	 */
	private SelectableParagraph getSegmentParagraph(
			SelectableSegment segmentItem) {
		for (SelectableParagraph paragraph : selectableParagraphs) {
			if (paragraph.getSourceSegments().contains(segmentItem) || paragraph.getTargetSegments().contains(segmentItem)) {
				return paragraph;
			} 			
		}
		return null;
	}

	/**
	 * The selected segment gives the index on its own side and the clicked segment gives the index
	 * on the opposite side's list; after the model adds the pair, the selected coordinate is
	 * reselected.
	 */
	public void alignSelected(SelectableSegment clickedSegment) {
		List<SegmentCoordinates> toJoinSegList = getSelectedSegments();
		if (toJoinSegList.size() == 1) {
			SegmentCoordinates segment = toJoinSegList.get(0);
			updateAllSegments();
			int sourceIndex;
			int targetIndex;
			if (segment.getSide().equals(SegmentSide.SOURCE)) {
				sourceIndex = segment.getIndex();
				targetIndex = targetSegments.indexOf(clickedSegment);
			} else {
				sourceIndex = sourceSegments.indexOf(clickedSegment);
				targetIndex = segment.getIndex();		
			}
			alignedDocument.addSingleAlignment(sourceIndex, targetIndex);
			refreshAvailableAlignments();
			alignerFrame.refreshTextFields();
			//select the element after the join
			selectExclusively(segment, true);
		}
	}

	public void moveSelectedAlignmentDown() {
		
	}

	/**
	 * Converts the selection to coordinates from the current lists, skipping segments no longer
	 * present, and sorts them; callers get a new list they may reorder freely.
	 */
	private List<SegmentCoordinates> getSelectedSegments() {
		List<SegmentCoordinates> resultList = new ArrayList<SegmentCoordinates>();
		for (SelectableSegment selectedSegment : selectedSegments) {
			if (selectedSegment.getSide().equals(SegmentSide.SOURCE)) {
				if (sourceSegments.indexOf(selectedSegment) >= 0) {
					resultList.add(new SegmentCoordinates(selectedSegment.getSide(), sourceSegments.indexOf(selectedSegment)));
				}
			} else {
				if (targetSegments.indexOf(selectedSegment) >= 0) {
					resultList.add(new SegmentCoordinates(selectedSegment.getSide(), targetSegments.indexOf(selectedSegment)));
				}
			}
		}
		Collections.sort(resultList, new SegmentCoordinatesComparator());
		return resultList;
	}

	/**
	 * Walks the source and target segments in step; peekNextSource and peekNextTarget return null
	 * once that side is used up, and each branch consumes at least one segment.
	 */
	private List<TextParagraph> getAllTextParagraphs() {
		List<TextParagraph> resultList = new ArrayList<TextParagraph>();
		ModifiableSegmentList modifiableSegmentList = new ModifiableSegmentList (
				alignedDocument.getSourceDocument(),
				alignedDocument.getTargetDocument()); 
		
		while (modifiableSegmentList.peekNextSource() != null && modifiableSegmentList.peekNextTarget() != null) {
			// get potentially non-aligned segments
			Segment	segment1 = modifiableSegmentList.peekNextSource();
			Segment segment2 = modifiableSegmentList.peekNextTarget();
			
			// check if the segments have alignment
			Alignment alignment1 = getSegmentAlignment(segment1);			
			// When both have alignments, the paragraph is built from the source segment's
			// alignment; a different alignment of the target segment is handled on a later pass.
			// When only one side is aligned, the unaligned segment on the other side is emitted
			// alone first.
			Alignment alignment2 = getSegmentAlignment(segment2);			
			
			// do NOT align segments from different alignments
			if (alignment1 != null) {
				if (alignment2 != null) {
					//both have alignments
					resultList.add(getParagraphFromAlignment(modifiableSegmentList, alignment1));					
				} else {
					//s1 has alignment, s2 has not
					resultList.add(getSingleParagraph(modifiableSegmentList, segment2, SegmentSide.TARGET));					
				}
			} else if (alignment2 != null) {
				//s1 has no alignment, s2 has
				resultList.add(getSingleParagraph(modifiableSegmentList, segment1, SegmentSide.SOURCE));					
			} else {
				//none has alignments - custom paragraph
				resultList.add(getDoubleUnalignedParagraph(modifiableSegmentList, segment1, segment2));				
			}	
		}
		//handle rests of the texts unpaired left
		while (modifiableSegmentList.peekNextSource() != null) {
			// Whatever remains on one side once the other is used up becomes one single-segment
			// paragraph per segment.
			resultList.add(getSingleParagraph(modifiableSegmentList, modifiableSegmentList.peekNextSource(), SegmentSide.SOURCE));					
		}
		while (modifiableSegmentList.peekNextTarget() != null) {
			resultList.add(getSingleParagraph(modifiableSegmentList, modifiableSegmentList.peekNextTarget(), SegmentSide.TARGET));					
		}
		return resultList;
	}

	/**
	 * Pairs one unaligned source with one unaligned target, consumes both, and marks the paragraph
	 * as not aligned.
	 */
	private TextParagraph getDoubleUnalignedParagraph(
			ModifiableSegmentList modifiableSegmentList, Segment segment1,
			Segment segment2) {

		List<String> sourceTexts = new ArrayList<String>();
		List<String> targetTexts = new ArrayList<String>();
		sourceTexts.add(segment1.getContent());
		targetTexts.add(segment2.getContent());
		modifiableSegmentList.popSourceSegment(segment1);
		modifiableSegmentList.popTargetSegment(segment2);
		return new TextParagraph(sourceTexts,targetTexts, false); 
	}

	/**
	 * Consumes one segment from the given side and leaves the other side of the paragraph empty.
	 */
	private TextParagraph getSingleParagraph(
			ModifiableSegmentList modifiableSegmentList, Segment segment,
			SegmentSide side) {
		List<String> sourceTexts = new ArrayList<String>();
		List<String> targetTexts = new ArrayList<String>();
			
		if (side.equals(SegmentSide.SOURCE)) {
			sourceTexts.add(segment.getContent());
			modifiableSegmentList.popSourceSegment(segment);
		} else {
			targetTexts.add(segment.getContent());
			modifiableSegmentList.popTargetSegment(segment);
		}
		return new TextParagraph(sourceTexts,targetTexts, false);
	}

	/**
	 * Consumes every segment of the alignment on both sides, in the alignment's order, and marks
	 * the paragraph as aligned.
	 */
	private TextParagraph getParagraphFromAlignment(
			ModifiableSegmentList modifiableSegmentList, Alignment alignment) {
		List<String> sourceTexts = new ArrayList<String>();
		for (Segment s : alignment.getSourceSegments()) {
			sourceTexts.add(s.getContent());
			modifiableSegmentList.popSourceSegment(s);
		}
		List<String> targetTexts = new ArrayList<String>();
		for (Segment s : alignment.getTargetSegments()) {
			targetTexts.add(s.getContent());
			modifiableSegmentList.popTargetSegment(s);
		}
		return new TextParagraph(sourceTexts,targetTexts, true);
	}

	/**
	 * Returns the first alignment that holds the segment, or null if it is unaligned; this is a
	 * linear scan per call.
	 */
	private Alignment getSegmentAlignment(Segment segment) {
		for (Alignment al : alignedDocument.getAlignments()) {
			if (al.hasSegment(segment)) {
				return al;
			}
		}
		return null;
	}

	/**
	 * Generating word alignment, calls word aligner and write results to a given file.
	 * 
	 * @param outputFile - file to store alignments output
	 * @return
	 * @throws IOException
	 */
	public String generateWordAlignments(File outputFile) throws IOException {
		// The export always goes to tmp.tmx in the system temp directory, so each run overwrites
		// the previous file; mkdirs does nothing if the directory already exists.
		String tmpDir = System.getProperty("java.io.tmpdir");
		//prepare a temporary dir if not exists
		File tmpDirFile = new File(tmpDir);
		tmpDirFile.mkdirs();
		//prepare TMX temporary file to export data from alignment document
		File tmxFile = new File(tmpDirFile.getAbsolutePath()+File.separator+"tmp.tmx");
		alignedDocument.exportToTmx(tmxFile);
		//get the execution dir for proper perl lookup (library lookup with -I option)
		String executionPath = System.getProperty("user.dir");
		//prepare command to execute perl with aligner
		String[] command = {"perl", "-I"+Const.WORD_ALIGNER_DIR, executionPath+File.separator+Const.WORD_ALIGNER_DIR+File.separator+Const.WORD_ALIGNER_RUN, tmxFile.getAbsolutePath()};
		//execute the command and get streams for error / output handling
		Process p = Runtime.getRuntime().exec(command); 
		// Both process streams are decoded as UTF-8, and the output file is written in UTF-8.
		BufferedReader stdReader = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.forName("UTF-8")));
		BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), Charset.forName("UTF-8")));
		BufferedReader errReader = new BufferedReader(new InputStreamReader(p.getErrorStream(), Charset.forName("UTF-8")));
		//read stderr alongside stdout, so that neither pipe fills and stalls the aligner, and store in result value
		CompletableFuture<String> errors = CompletableFuture.supplyAsync(() -> errReader.lines().map(errorStr -> errorStr+"\n").collect(Collectors.joining()));
		//read stdout and store in a file
		String stdStr;
		// Standard output is read to the end and written with CRLF line endings.
		while ((stdStr = stdReader.readLine()) != null) {
			// Each line of the aligner's standard output is written with a CRLF ending.
			outputWriter.write(stdStr+"\r\n");
		}
		outputWriter.close();
		// join waits until the stderr reader has reached end of stream; the collected text, one
		// newline per line, is returned, and it is an empty string when the script wrote nothing
		// to stderr.
		String errorMessage = errors.join();
		stdReader.close();
		errReader.close();
		//if no errors - empty string is returned
		return errorMessage;
	}

    
}
