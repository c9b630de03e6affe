/*
 * Carries the criteria for selecting translation receipts: an id list with a cached text form, and
 * a single contract id. The id list getter returns a read-only view, and add and clear change the
 * stored list in place.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslationReceiptFilter {
	private List<Long> idList = new ArrayList<Long>();
	private String idListString;
	private Long translationContractId;
	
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
	
	public Long getTranslationContractId() {
		return translationContractId;
	}
	
	public void setTranslationContractId(Long translationContractId) {
		this.translationContractId = translationContractId;
	}

	/**
	 * Uses the same lazy join as the competence selector filter, so ids 5 and 9 give "5, 9". The
	 * text is built only while the cached value is null or empty, so it is built at most once
	 * unless reset.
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
	
	
}
