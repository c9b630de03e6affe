package pl.draberix.hetman.logic;

/**
 * Plain holder linking an issue to its submitter, consultant and task; summary and description are
 * stored as Document objects.
 */
public class Issue {
	private Long id;
	private User submitter;
	private User consultant;
	private TranslationTask translationTask;
	private Document summary;
	private Document description;

	public Issue(Long id, User submitter, User consultant, TranslationTask translationTask, Document summary, Document description) {
		super();
		this.id = id;
		this.submitter = submitter;
		this.consultant = consultant;
		this.translationTask = translationTask;
		this.summary = summary;
		this.description = description;
	}

	/**
	 * Leaves id null for an issue not yet stored.
	 */
	public Issue(User submitter, User consultant, TranslationTask translationTask, Document summary, Document description) {
		this(null, submitter, consultant, translationTask, summary, description);
	}

	/**
	 * @return the consultant
	 */
	public User getConsultant() {
		return consultant;
	}

	/**
	 * @param consultant
	 *            the consultant to set
	 */
	public void setConsultant(User consultant) {
		this.consultant = consultant;
	}

	/**
	 * @return the description
	 */
	public Document getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(Document description) {
		this.description = description;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the submitter
	 */
	public User getSubmitter() {
		return submitter;
	}

	/**
	 * @param submitter
	 *            the submitter to set
	 */
	public void setSubmitter(User submitter) {
		this.submitter = submitter;
	}

	/**
	 * @return the summary
	 */
	public Document getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(Document summary) {
		this.summary = summary;
	}

	/**
	 * @return the translationTask
	 */
	public TranslationTask getTranslationTask() {
		return translationTask;
	}

	/**
	 * @param translationTask
	 *            the translationTask to set
	 */
	public void setTranslationTask(TranslationTask translationTask) {
		this.translationTask = translationTask;
	}

}
