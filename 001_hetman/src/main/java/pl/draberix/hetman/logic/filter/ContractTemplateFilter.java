/*
 * Mutable criteria for selecting contract templates: ids, language ids and content text. Getters
 * return read-only views, and changes go through the add and clear methods.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContractTemplateFilter{

	private List<Long> idList = new ArrayList<Long>();
	private List<Long> languageIdList = new ArrayList<Long>();
	private String content = null;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Long> getIdList() {
		return Collections.unmodifiableList(idList);
	}

	/**
	 * Stores the given list itself, so addId and clearIdList then change the caller's list, and
	 * they throw if it is unmodifiable.
	 */
	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}

	public void addId(Long id) {
		idList.add(id);
	}
	
	public void clearIdList() {
		idList.clear();
	}
	
	public List<Long> getLanguageIdList() {
		return Collections.unmodifiableList(languageIdList);
	}

	public void addLanguageId(Long id) {
		languageIdList.add(id);
	}
	
	public void clearLanguageIdList() {
		languageIdList.clear();
	}
}
