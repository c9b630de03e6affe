/*
 * Holds the optional criteria for selecting variants: single ids, a segment string, a creating
 * user given by id or by name, and three id lists. Constructors copy the incoming lists and
 * getters hand out read-only views, so the lists change only through the add, clear and set
 * methods. isNull reports whether no criterion is set at all.
 */
package pl.draberix.hetman.logic.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VariantFilter {
	private Long unitId;
	private List<Long> unitIdList;
	private String segment;
	private Long creatingUserId;
	private String creatingUser;
	private Long qualityLevelId;
	private List<Long> languageIdList;
	private List<Long> contextIdList;
	/**
	 * Each incoming list is copied into a new ArrayList, so a null list throws
	 * NullPointerException and later changes by the caller do not reach this filter; creatingUser
	 * stays null here.
	 */
	public VariantFilter(Long unitId, List<Long> unitIdList, String segment, Long creatingUserId, Long qualityLevelId, List<Long> languageIdList, List<Long> contextIdList) {
		this.unitId = unitId;
		this.unitIdList = new ArrayList<Long>(unitIdList);
		this.segment = segment;
		this.creatingUserId = creatingUserId;
		this.qualityLevelId = qualityLevelId;
		this.languageIdList = new ArrayList<Long>(languageIdList);;
		this.contextIdList = new ArrayList<Long>(contextIdList);;
	}

	/**
	 * Same as the id-based constructor, but the user is given by name and creatingUserId stays
	 * null.
	 */
	public VariantFilter(Long unitId, List<Long> unitIdList, String segment, String creatingUser, Long qualityLevelId, List<Long> languageIdList, List<Long> contextIdList) {
		this.unitId = unitId;
		this.unitIdList = new ArrayList<Long>(unitIdList);
		this.segment = segment;
		this.creatingUser = creatingUser;
		this.qualityLevelId = qualityLevelId;
		this.languageIdList = new ArrayList<Long>(languageIdList);
		this.contextIdList = new ArrayList<Long>(contextIdList);
	}



	/**
	 * The copy goes through the id-based constructor and then takes creatingUser as well, so
	 * both creatingUserId and creatingUser are kept in the copy.
	 */
	public VariantFilter(VariantFilter filter) {
		// The getters return read-only views, and the delegated constructor copies them into fresh
		// lists, so the copy's lists are independent of the source's.
		this(filter.getUnitId(), filter.getUnitIdList(), filter.getSegment(), filter.getCreatingUserId(), filter.getQualityLevelId(), filter.getLanguageIdList(), filter.getContextIdList());
		this.creatingUser = filter.getCreatingUser();
	}

	/**
	 * All scalar criteria stay null and the lists start empty, so a fresh filter reports isNull as
	 * true.
	 */
	public VariantFilter(){
		unitIdList = new ArrayList<Long>();
		languageIdList = new ArrayList<Long>();
		contextIdList = new ArrayList<Long>();
	}

	/**
	 * An empty segment or creatingUser counts as unset just like null, so a filter whose only
	 * content is an empty segment still reports true.
	 */
	public boolean isNull() {
		return ((unitId == null) && (unitIdList.size() == 0) && ((segment == null) || (segment.equals(""))) && (creatingUserId == null) &&
				((creatingUser == null) || (creatingUser.equals(""))) && (qualityLevelId == null) &&
				(languageIdList.size() == 0) && (contextIdList.size() == 0));
	}


	public Long getCreatingUserId() {
		return creatingUserId;
	}

	public void setCreatingUserId(Long creatingUserId) {
		this.creatingUserId = creatingUserId;
	}

	public String getCreatingUser() {
		return creatingUser;
	}

	public void setCreatingUser(String creatingUser) {
		this.creatingUser = creatingUser;
	}

	public Long getQualityLevelId() {
		return qualityLevelId;
	}

	public void setQualityLevelId(Long qualityLevelId) {
		this.qualityLevelId = qualityLevelId;
	}



	/**
	 * The view reflects later addLanguageId and clearLanguageIdList calls, but calling add on the
	 * view itself throws UnsupportedOperationException.
	 */
	public List<Long> getLanguageIdList() {
		return Collections.unmodifiableList(languageIdList);
	}

	public void addLanguageId(Long id) {
		languageIdList.add(id);
	}

	public void clearLanguageIdList() {
		languageIdList.clear();
	}



	public List<Long> getContextIdList() {
		return Collections.unmodifiableList(contextIdList);
	}

	public void addContextId(Long id) {
		contextIdList.add(id);
	}

	public void clearContextIdList() {
		contextIdList.clear();
	}


	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public List<Long> getUnitIdList() {
		return Collections.unmodifiableList(unitIdList);
	}

	/**
	 * The given list is kept as is, not copied, so addUnitId and clearUnitIdList then act on the
	 * caller's list, which must be modifiable and non-null.
	 */
	public void setUnitIdList(List<Long> unitIdList) {
		this.unitIdList = unitIdList;
	}

	public void addUnitId(Long id) {
		unitIdList.add(id);
	}

	public void clearUnitIdList() {
		unitIdList.clear();
	}



}
