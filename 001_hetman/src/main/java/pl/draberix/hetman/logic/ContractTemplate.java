package pl.draberix.hetman.logic;

/**
 * Template of a translation contract in one language, stored in the contract_template table; the
 * content is the id of the document holding the text.
 */
public class ContractTemplate {

	private Long id;

	private Language language;

	/**
	 * Only the document id is held here. The template text lives in that document.
	 */
	private Long contentId;

	public ContractTemplate(Long id, Language language, Long contentId) {
		this.id = id;
		this.language = language;
		this.contentId = contentId;
	}

	/**
	 * For templates not yet stored; the id is null.
	 */
	public ContractTemplate(Language language, Long contentId) {
		this(null, language, contentId);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}
}
