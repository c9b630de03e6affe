package pl.draberix.synat.aligner.model;

import java.io.Serializable;

/**
 * One piece of a document's text, usually a sentence. equals and hashCode are those of Object:
 * two segments with the same text are still different segments, and alignments find their
 * segments by identity.
 */
public class Segment implements Serializable {
	/**
	 * Changing this makes segments serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -6125087422357419286L;
	private String content;

	public Segment(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Changing the text keeps the identity, so alignments still find this segment.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
