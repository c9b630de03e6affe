/*
 * Names which of the two documents, source or target, a segment or an edit belongs to.
 */
package pl.draberix.synat.aligner.model;

public enum SegmentSide {
    SOURCE, TARGET;
}
