/*
 * Holds the criteria for choosing translation competences: two id lists, activation and
 * deactivation date items, source language and URL patterns, document format and category, and a
 * maximum grade. The list getters hand out read-only views, while the add and clear methods change
 * the stored list in place. The setters keep the caller's own list, so later adds also change that
 * list.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslationCompetenceSelectorFilter {
	private List<Long> idList = new ArrayList<Long>();
	private String idListString;
	private DateItem activated;
	private DateItem deactivated;
	private List<Long> translationCompetenceIdList = new ArrayList<Long>();
	private String srcLanguagePattern;
	private String srcUrlPattern;
	private String documentFormat;
	private String documentCategory;
	private Double maximumGrade;
	
	
	public Double getMaximumGrade() {
		return maximumGrade;
	}

	public void setMaximumGrade(Double maximumGrade) {
		this.maximumGrade = maximumGrade;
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

	public String getSrcLanguagePattern() {
		return srcLanguagePattern;
	}

	public void setSrcLanguagePattern(String srcLanguagePattern) {
		this.srcLanguagePattern = srcLanguagePattern;
	}

	public String getSrcUrlPattern() {
		return srcUrlPattern;
	}

	public void setSrcUrlPattern(String srcUrlPattern) {
		this.srcUrlPattern = srcUrlPattern;
	}

	public List<Long> getIdList() {
		return Collections.unmodifiableList(idList);
	}
	
	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}
	
	public void addId(Long id) {
		idList.add(id);
	}
	
	public void clearIdList() {
		idList.clear();
	}

	public List<Long> getTranslationCompetenceIdList() {
		return Collections.unmodifiableList(translationCompetenceIdList);
	}
	
	public void setTranslationCompetenceIdList(List<Long> translationCompetenceIdList) {
		this.translationCompetenceIdList = translationCompetenceIdList;
	}
	
	public void addTranslationCompetenceId(Long id) {
		translationCompetenceIdList.add(id);
	}
	
	public void clearTranslationCompetenceIdList() {
		translationCompetenceIdList.clear();
	}
	
	/**
	 * Builds the comma-separated text lazily from idList and caches it. For ids 3 and 7 the loop
	 * yields "3, 7, " and the substring drops the last two characters, giving "3, 7". The build
	 * runs only when the cached text is null or empty and the list has items. With an empty list a
	 * null text stays null, and ids added after the first build are not reflected.
	 */
	public String getIdListString() {
		if ((idListString == null || "".equals(idListString)) && idList.size() > 0) {
			StringBuilder sb = new StringBuilder(0);
			for (Long e : idList) {
				sb.append(e);
				sb.append(", ");
			}
			idListString = sb.toString().substring(0, sb.toString().length() - 2);
		}
		return idListString;
	}
	
	public void setIdListString(String idListString) {
		this.idListString = idListString;
	}

	public DateItem getActivated() {
		return activated;
	}

	public void setActivated(DateItem activated) {
		this.activated = activated;
	}

	public DateItem getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(DateItem deactivated) {
		this.deactivated = deactivated;
	}
}
