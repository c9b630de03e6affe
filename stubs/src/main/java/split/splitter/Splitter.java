/*
 * Replacement for the interface of the old loomchild "segment" API (package split.splitter),
 * which no registry serves; split.srx.SrxSplitter implements it over net.loomchild:segment.
 */
package split.splitter;

/**
 * Iterates over the segments of a text.
 */
public interface Splitter {

	boolean hasNext();

	/**
	 * Returns the next segment, or null when there is none.
	 */
	String next();

}
