package pl.draberix.hetman.view.web;

/**
 * Defines the views of the translation contract list.
 */
public enum TranslationContractPerspective
{
	COMPETENCE_LIST("L0312"),
	RECEIPT_LIST("L0313");

	/**
	 * Id of the message naming the view
	 */
	private final String label;

	private TranslationContractPerspective(String label)
	{
		this.label = label;
	}

	/**
	 * Returns a message id, not display text. It must be looked up before it is shown.
	 */
	public String getLabel()
	{
		return label;
	}
}
