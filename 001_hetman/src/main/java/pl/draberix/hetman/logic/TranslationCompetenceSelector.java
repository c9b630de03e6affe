/*
 * Data record that pairs a TranslationCompetence with the criteria under which it is chosen. These
 * are a source URL pattern, a document format and category, an activation and deactivation date,
 * an index id and a minimum grade. Two flags go with them: autoconfirm and intermediateUpdates.
 * There is no logic beyond the two constructors and plain accessors. Nothing here evaluates the
 * pattern, compares the dates or applies the grade, so those rules live wherever the selector is
 * read.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public class TranslationCompetenceSelector {

	/**
	 * Null when created through the constructor without an id.
	 */
	private Long id;
	private Date activated;
	private Date deactivated;
	/**
	 * Kept as a plain string; it is not compiled or checked here.
	 */
	private String sourceUrlPattern;
	private String documentCategory;
	private String documentFormat;
	/**
	 * Held by reference, so later changes to that competence object show through this selector.
	 */
	private TranslationCompetence translationCompetence;
	/**
	 * Primitive flags default to false and cannot be null, unlike minimumGrade, which may be null.
	 */
	private boolean autoconfirm;
	private boolean intermediateUpdates;
	private Long indexId;
	private Double minimumGrade;

	/**
	 * The order is id, indexId, then the dates, then documentFormat before documentCategory. Both
	 * are Strings, so swapping them compiles without error and silently stores each in the other's
	 * field.
	 */
	public TranslationCompetenceSelector(Long id,
			Long indexId,
			Date activated, //
			Date deactivated, //
			String sourceUrlPattern, //
			String documentFormat, //
			String documentCategory,
			TranslationCompetence translationCompetence, //
			boolean autoconfirm, //
			boolean intermediateUpdates,
			Double minimumGrade) {
		this.id = id;
		this.activated = activated;
		this.deactivated = deactivated;
		this.sourceUrlPattern = sourceUrlPattern;
		this.documentCategory = documentCategory;
		this.documentFormat = documentFormat;
		this.translationCompetence = translationCompetence;
		this.autoconfirm = autoconfirm;
		this.intermediateUpdates = intermediateUpdates;
		this.indexId = indexId;
		this.minimumGrade = minimumGrade;
	}

	/**
	 * Delegates with a null id and the same argument order as the full constructor.
	 */
	public TranslationCompetenceSelector(Long indexId,
			Date activated, //
			Date deactivated, //
			String sourceUrlPattern, //
			String documentFormat, //
			String documentCategory,
			TranslationCompetence translationCompetence, //
			boolean autoconfirm, //
			boolean intermediateUpdates,
			Double minimumGrade) {
		this(null, indexId, activated, deactivated, sourceUrlPattern, documentFormat, documentCategory, translationCompetence, autoconfirm,
			intermediateUpdates, minimumGrade);
	}

	public boolean isAutoconfirm() {
		return autoconfirm;
	}

	public void setAutoconfirm(boolean autoconfirm) {
		this.autoconfirm = autoconfirm;
	}

	public Date getActivated() {
		return activated;
	}

	public void setActivated(Date activated) {
		this.activated = activated;
	}

	public Date getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(Date deactivated) {
		this.deactivated = deactivated;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TranslationCompetence getTranslationCompetence() {
		return translationCompetence;
	}

	public void setTranslationCompetence(TranslationCompetence translationCompetence) {
		this.translationCompetence = translationCompetence;
	}

	public String getDocumentCategory() {
		return documentCategory;
	}

	public void setDocumentCategory(String documentCategory) {
		this.documentCategory = documentCategory;
	}

	public String getDocumentFormat() {
		return documentFormat;
	}

	public void setDocumentFormat(String documentFormat) {
		this.documentFormat = documentFormat;
	}

	public String getSourceUrlPattern() {
		return sourceUrlPattern;
	}

	public void setSourceUrlPattern(String sourceUrlPattern) {
		this.sourceUrlPattern = sourceUrlPattern;
	}

	public boolean isIntermediateUpdates() {
		return intermediateUpdates;
	}

	public void setIntermediateUpdates(boolean intermediateUpdates) {
		this.intermediateUpdates = intermediateUpdates;
	}

	public Long getIndexId() {
		return indexId;
	}

	public void setIndexId(Long indexId) {
		this.indexId = indexId;
	}

	public Double getMinimumGrade() {
		return minimumGrade;
	}

	public void setMinimumGrade(Double minimumGrade) {
		this.minimumGrade = minimumGrade;
	}

}
