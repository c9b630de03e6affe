package pl.draberix.hetman.extension.plugin.feature.aligner;

/**
 * Outcome of an alignment: the id of the aligned document created.
 */
public class AlignResult {

	/**
	 * A boxed Long, so null may be stored; this class does not check it.
	 */
	private final Long documentId;

	public AlignResult(final Long documentId) {
		this.documentId = documentId;
	}

	public Long getDocumentId() {
		return documentId;
	}
}
