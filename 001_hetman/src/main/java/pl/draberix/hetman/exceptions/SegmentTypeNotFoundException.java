/*
 * Segment type lookup failure; its message is "Id: " or "Name: " plus the searched key.
 */
package pl.draberix.hetman.exceptions;

public class SegmentTypeNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -3052832770342718653L;

	public SegmentTypeNotFoundException(Long id) {
		super("Id: " + id);
	}

	public SegmentTypeNotFoundException(String name) {
		super("Name: " + name);
	}
}
