/*
 * Gathers the criteria for selecting translation contracts: an id list and its text form, a
 * contract template id, a plain date, and four date items for the effective, expiry, cancellation
 * and acceptance points. It also holds nested filters for the competence and for the ordering and
 * providing users. The id list getter returns a read-only view, and changes go through addId and
 * clearIdList, which act on the stored list in place.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TranslationContractFilter {
	private List<Long> idList = new ArrayList<Long>();
	private String idListString;
	private Long contractTemplateId;
	private Date date;
	private DateItem effective;
	private DateItem expires;
	private DateItem cancelled;
	private DateItem accepted;
	/**
	 * The nested filters are created up front so their getters return a usable object on a fresh
	 * filter. A caller can still replace one, or set it to null, through its setter.
	 */
	private TranslationCompetenceFilter translationCompetenceFilter = new TranslationCompetenceFilter();
	private UserFilter orderingPartyFilter = new UserFilter();
	private UserFilter providingPartyFilter = new UserFilter();
	
	/**
	 * The id text starts as empty, not null, so getIdListString returns a non-null value until a
	 * caller sets another.
	 */
	public TranslationContractFilter() {
		this.idListString = "";
	}

	public DateItem getCancelled() {
		return cancelled;
	}

	public void setCancelled(DateItem cancelled) {
		this.cancelled = cancelled;
	}

	public Long getContractTemplateId() {
		return contractTemplateId;
	}

	public void setContractTemplateId(Long contractTemplateId) {
		this.contractTemplateId = contractTemplateId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DateItem getEffective() {
		return effective;
	}

	public void setEffective(DateItem effective) {
		this.effective = effective;
	}

	public DateItem getExpires() {
		return expires;
	}

	public void setExpires(DateItem expires) {
		this.expires = expires;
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
	
	public TranslationCompetenceFilter getTranslationCompetenceFilter() {
		return translationCompetenceFilter;
	}

	public void setTranslationCompetenceFilter(TranslationCompetenceFilter translationCompetenceFilter) {
		this.translationCompetenceFilter = translationCompetenceFilter;
	}

	public UserFilter getProvidingPartyFilter() {
		return providingPartyFilter;
	}

	public void setProvidingPartyFilter(UserFilter providingPartyFilter) {
		this.providingPartyFilter = providingPartyFilter;
	}

	public UserFilter getOrderingPartyFilter() {
		return orderingPartyFilter;
	}

	public void setOrderingPartyFilter(UserFilter orderingPartyFilter) {
		this.orderingPartyFilter = orderingPartyFilter;
	}

	/**
	 * Returns the stored text as is; it is never built from idList, so adding ids leaves it
	 * unchanged.
	 */
	public String getIdListString() {
		return idListString;
	}

	public void setIdListString(String idListString) {
		this.idListString = idListString;
	}

	public DateItem getAccepted() {
		return accepted;
	}

	public void setAccepted(DateItem accepted) {
		this.accepted = accepted;
	}
}
