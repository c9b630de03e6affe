/*
 * Data holder for one translation competence. It holds source and target language ids with quality
 * levels, a context, a task type, the governing contract, a price per unit, an evaluation, a
 * grade, and creation and removal dates. Constructors either take an id or leave it null. Apart
 * from accessors, the one piece of logic is isEqual, which compares two competences on the fields
 * that describe the work: languages, quality levels, context and task type.
 */
package pl.draberix.hetman.logic;

import java.util.Date;
import java.util.Objects;

import pl.draberix.translators.tmx.QualityLevel;

public class TranslationCompetence {
	/**
	 * Stays null when built through the constructor without an id or the no-argument one, until
	 * setId is called.
	 */
	private Long id;
	private Date created;
	private Long srcLanguageId;
	private QualityLevel srcQualityLevel;
	private Long trgLanguageId;
	private QualityLevel trgQualityLevel;
	private Context context;
	private TaskType taskType;
	private TranslationContract translationContract;
	private Money pricePerUnit;
	private Double evaluation;
	private Date removed;
	private Double grade;

	/**
	 * Leaves every field null; it relies on the setters being called afterwards.
	 */
	public TranslationCompetence() {
	};

	public TranslationCompetence(Long id, Date created, Long srcLanguageId, //
			QualityLevel srcQualityLevel, //
			Long trgLanguageId, //
			QualityLevel trgQualityLevel, //
			Context context, //
			TaskType taskType, //
			TranslationContract translationContract, //
			Money pricePerUnit, //
			Double evaluation, //
			Date removed, //
			Double grade) {
		super();
		this.id = id;
		this.created = created;
		this.srcLanguageId = srcLanguageId;
		this.srcQualityLevel = srcQualityLevel;
		this.trgLanguageId = trgLanguageId;
		this.trgQualityLevel = trgQualityLevel;
		this.context = context;
		this.taskType = taskType;
		this.translationContract = translationContract;
		this.pricePerUnit = pricePerUnit;
		this.evaluation = evaluation;
		this.removed = removed;
		this.grade = grade;
	}

	/**
	 * Same as the full constructor with a null id.
	 */
	public TranslationCompetence(Date created, Long srcLanguageId, //
			QualityLevel srcQualityLevel, Long trgLanguageId, //
			QualityLevel trgQualityLevel, Context context, TaskType taskType, //
			TranslationContract translationContract, //
			Money pricePerUnit, Double evaluation, Date removed, Double grade) {
		this(null, created, srcLanguageId, srcQualityLevel, //
				trgLanguageId, trgQualityLevel, context, taskType, //
				translationContract, pricePerUnit, evaluation, removed, grade);
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Double getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(Double evaluation) {
		this.evaluation = evaluation;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Money getPricePerUnit() {
		return pricePerUnit;
	}

	public void setPricePerUnit(Money pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	/**
	 * Changes the value inside the existing Money object rather than replacing it. pricePerUnit
	 * must therefore be non-null, and any other holder of the same Money reference sees the new
	 * value.
	 */
	public void setPricePerUnitValue(double value) {
		this.pricePerUnit.setValue(value);
	}

	public Date getRemoved() {
		return removed;
	}

	public void setRemoved(Date removed) {
		this.removed = removed;
	}

	public Long getSrcLanguageId() {
		return srcLanguageId;
	}

	public void setSrcLanguageId(Long srcLanguageId) {
		this.srcLanguageId = srcLanguageId;
	}

	public QualityLevel getSrcQualityLevel() {
		return srcQualityLevel;
	}

	public void setSrcQualityLevel(QualityLevel srcQualityLevel) {
		this.srcQualityLevel = srcQualityLevel;
	}

	public TranslationContract getTranslationContract() {
		return translationContract;
	}

	public void setTranslationContract(TranslationContract translationContract) {
		this.translationContract = translationContract;
	}

	public Long getTrgLanguageId() {
		return trgLanguageId;
	}

	public void setTrgLanguageId(Long trgLanguageId) {
		this.trgLanguageId = trgLanguageId;
	}

	public QualityLevel getTrgQualityLevel() {
		return trgQualityLevel;
	}

	public void setTrgQualityLevel(QualityLevel trgQualityLevel) {
		this.trgQualityLevel = trgQualityLevel;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * Language ids are compared with Objects.equals, so nulls are tolerated there. Source quality
	 * levels match when both are null or their ids are equal, so they must be both null or both
	 * non-null. The target quality level, context and task type are dereferenced on both sides, so
	 * they must be set, and tc itself must not be null. Id, dates, contract, price, evaluation and
	 * grade are ignored. As this is not equals, hash-based collections do not use it.
	 */
	public boolean isEqual(TranslationCompetence tc) {
		if (Objects.equals(tc.getSrcLanguageId(), this.srcLanguageId) && //
				((tc.getSrcQualityLevel() == null && this.srcQualityLevel == null) || //
				(tc.getSrcQualityLevel().getId() == this.srcQualityLevel.getId())) && //
				Objects.equals(tc.getTrgLanguageId(), this.trgLanguageId) && //
				tc.getTrgQualityLevel().getId() == this.trgQualityLevel.getId() && //
				tc.getContext().getId() == this.context.getId() && //
				tc.getTaskType().getId() == this.taskType.getId()) {
			return true;
		}
		return false;
	}

	public Double getGrade() {
		return grade;
	}

	public void setGrade(Double grade) {
		this.grade = grade;
	}
}
