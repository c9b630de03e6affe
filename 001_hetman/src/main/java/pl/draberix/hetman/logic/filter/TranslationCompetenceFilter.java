/*
 * Criteria for querying translation competences: competence ids, source languages, source and
 * target quality-level bounds, price, evaluation, creation and removal dates, a nested
 * TranslationTaskFilter, context ids, task type, minimum grade and a rejected editors id. The
 * three id lists are exposed only as read-only views and change through add, clear or set methods.
 * Scalar criteria stay null until set, so callers must treat null as no restriction.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.draberix.hetman.logic.TaskType;

public class TranslationCompetenceFilter {

	private List<Long> idList = new ArrayList<Long>();
	/**
	 * Kept apart from idList; nothing here keeps the string and the list in step.
	 */
	private String idListString;
	private DateItem created;
	/**
	 * Allocated in the constructor, so like the other two lists it starts empty rather than null.
	 */
	private List<Long> srcLanguageIdList;
	/**
	 * A Long, while the target level and both sets of bounds are Integer; boxed Long and Integer
	 * values never compare equal with equals, so callers must use the matching types.
	 */
	private Long srcQualityLevelId;
	private Integer minSrcQualityLevelId, maxSrcQualityLevelId;
	private Long trgLanguageId;
	private Integer trgQualityLevelId, minTrgQualityLevelId,
			maxTrgQualityLevelId;
	private Double pricePerUnitValue;
	private String pricePerUnitCurrency;
	private Double evaluation;
	private DateItem removed;
	private TranslationTaskFilter translationTaskFilter;
	private List<Long> contextIdList = new ArrayList<Long>();
	private TaskType taskType;
	private Double minimumGrade;
	private Long rejectedEditorsId;

	public Long getRejectedEditorsId() {
		return rejectedEditorsId;
	}

	public void setRejectedEditorsId(Long rejectedEditorsId) {
		this.rejectedEditorsId = rejectedEditorsId;
	}

	/**
	 * @return the minimumGrade
	 */
	public Double getMinimumGrade() {
		return minimumGrade;
	}

	/**
	 * @param minimumGrade
	 *            the minimumGrade to set
	 */
	public void setMinimumGrade(Double minimumGrade) {
		this.minimumGrade = minimumGrade;
	}

	/**
	 * Gives every new filter an empty source-language list, an empty idListString and its own
	 * TranslationTaskFilter, so getTranslationTaskFilter returns null only after
	 * setTranslationTaskFilter(null).
	 */
	public TranslationCompetenceFilter() {
		srcLanguageIdList = new ArrayList<Long>();
		translationTaskFilter = new TranslationTaskFilter();
		idListString = "";
	}

	public List<Long> getIdList() {
		// A live read-only view: later addId calls show through it, and writing to it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(idList);
	}

	public void setIdList(List<Long> idList) {
		// Keeps the caller's list itself: later addId and clearIdList change that list, and they
		// fail if it is unmodifiable.
		this.idList = idList;
	}

	public void addId(Long id) {
		idList.add(id);
	}

	public void clearIdList() {
		idList.clear();
	}

	public List<Long> getContextIdList() {
		return Collections.unmodifiableList(contextIdList);
	}

	public void setContextIdList(List<Long> contextIdList) {
		// Same sharing as setIdList: addContextId then writes into the list passed here.
		this.contextIdList = contextIdList;
	}

	public void addContextId(Long contextId) {
		contextIdList.add(contextId);
	}

	public void clearContextIdList() {
		contextIdList.clear();
	}

	public DateItem getCreated() {
		return created;
	}

	public void setCreated(DateItem created) {
		this.created = created;
	}

	public Double getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(Double evaluation) {
		this.evaluation = evaluation;
	}

	public String getPricePerUnitCurrency() {
		return pricePerUnitCurrency;
	}

	public void setPricePerUnitCurrency(String pricePerUnitCurrency) {
		this.pricePerUnitCurrency = pricePerUnitCurrency;
	}

	public Double getPricePerUnitValue() {
		return pricePerUnitValue;
	}

	public void setPricePerUnitValue(Double pricePerUnitValue) {
		this.pricePerUnitValue = pricePerUnitValue;
	}

	public DateItem getRemoved() {
		return removed;
	}

	public void setRemoved(DateItem removed) {
		this.removed = removed;
	}

	public List<Long> getSrcLanguageIdList() {
		// Read-only view over the current list; a later setSrcLanguageIdList replaces the list,
		// and a view taken before does not follow it.
		return Collections.unmodifiableList(srcLanguageIdList);
	}

	public void setSrcLanguageIdList(List<Long> srcLanguageIdList) {
		// The given list becomes the backing list for addSrcLanguageId and clearSrcLanguageIdList;
		// passing null makes both throw NullPointerException.
		this.srcLanguageIdList = srcLanguageIdList;
	}

	public void addSrcLanguageId(Long srcLang) {
		srcLanguageIdList.add(srcLang);
	}

	public void clearSrcLanguageIdList() {
		srcLanguageIdList.clear();
	}

	public Long getSrcQualityLevelId() {
		return srcQualityLevelId;
	}

	public void setSrcQualityLevelId(Long srcQualityLevelId) {
		this.srcQualityLevelId = srcQualityLevelId;
	}

	public Long getTrgLanguageId() {
		return trgLanguageId;
	}

	public void setTrgLanguageId(Long trgLanguageId) {
		this.trgLanguageId = trgLanguageId;
	}

	public Integer getTrgQualityLevelId() {
		return trgQualityLevelId;
	}

	public void setTrgQualityLevelId(Integer trgQualityLevelId) {
		this.trgQualityLevelId = trgQualityLevelId;
	}

	public String getIdListString() {
		return idListString;
	}

	public void setIdListString(String idListString) {
		this.idListString = idListString;
	}

	public Integer getMaxSrcQualityLevelId() {
		return maxSrcQualityLevelId;
	}

	public void setMaxSrcQualityLevelId(Integer maxSrcQualityLevelId) {
		this.maxSrcQualityLevelId = maxSrcQualityLevelId;
	}

	public Integer getMaxTrgQualityLevelId() {
		return maxTrgQualityLevelId;
	}

	public void setMaxTrgQualityLevelId(Integer maxTrgQualityLevelId) {
		this.maxTrgQualityLevelId = maxTrgQualityLevelId;
	}

	public Integer getMinSrcQualityLevelId() {
		return minSrcQualityLevelId;
	}

	public void setMinSrcQualityLevelId(Integer minSrcQualityLevelId) {
		this.minSrcQualityLevelId = minSrcQualityLevelId;
	}

	public Integer getMinTrgQualityLevelId() {
		return minTrgQualityLevelId;
	}

	public void setMinTrgQualityLevelId(Integer minTrgQualityLevelId) {
		this.minTrgQualityLevelId = minTrgQualityLevelId;
	}

	public TranslationTaskFilter getTranslationTaskFilter() {
		// Non-null unless replaced, because the constructor creates one.
		return translationTaskFilter;
	}

	public void setTranslationTaskFilter(
			TranslationTaskFilter translationTaskFilter) {
		this.translationTaskFilter = translationTaskFilter;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

}
