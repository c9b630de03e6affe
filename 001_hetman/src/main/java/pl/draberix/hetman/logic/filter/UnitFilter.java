/*
 * Describes which units to select. It can match by document and unit id scopes, document positions
 * and ids, creator, document type and name, a property, creation dates, and a nested
 * VariantFilter. The scopes are entered as text: setDocumentRegEx and setUnitRegEx store that text
 * and replace the matching id list with the result of Util.parseDocumentScope, and the single-id
 * setters route through them. isNull and filteringByUnitsDisabled both call variantFilter.isNull,
 * so they need a non-null variantFilter.
 */
package pl.draberix.hetman.logic.filter;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.view.web.Util;

public class UnitFilter {
	private String documentRegEx;
	private List<Long> documentIdList;
	private Double startDocumentPosition;
	private Double endDocumentPosition;
	private String unitRegEx;
	private List<Long> unitIdList;
	private Long startDocumentId;
	private Long endDocumentId;
	private Long documentCreatingUserId;
	private Boolean withoutVariants;
	private VariantFilter variantFilter;
	private Long propertyTypeId;
	private String propertyText;
	private Long documentTypeId;
	private Date startCreationDate;
	private Date stopCreationDate;
	private String documentName;

	public Date getStopCreationDate() {
		return stopCreationDate;
	}

	public void setStopCreationDate(Date stopCreationDate) {
		this.stopCreationDate = stopCreationDate;
	}

	public Date getStartCreationDate() {
		return startCreationDate;
	}

	public void setStartCreationDate(Date startCreationDate) {
		this.startCreationDate = startCreationDate;
	}

	/**
	 * Turns the unit id into text and parses it through setUnitRegEx, so a null unitId throws
	 * NullPointerException at toString. vf is wrapped in a new VariantFilter.
	 */
	public UnitFilter(List<Long> documentIdList, Double startDocumentPosition, Double endDocumentPosition, Long unitId, Boolean withoutVariants, VariantFilter vf, Date startCreationDate, Date stopCreationDate) {
		this.setUnitRegEx(unitId.toString());
		this.withoutVariants = withoutVariants;
		this.variantFilter = new VariantFilter(vf);
		this.documentIdList = documentIdList;
		this.startCreationDate = startCreationDate;
		this.stopCreationDate = stopCreationDate;
	}
	
	/**
	 * Takes the unit id list as given, with no matching unitRegEx, and keeps documentIdList by
	 * reference.
	 */
	public UnitFilter(List<Long> documentIdList, Double startDocumentPosition, Double endDocumentPosition, List<Long> unitIdList, Boolean withoutVariants, VariantFilter vf, Date startCreationDate, Date stopCreationDate) {
		this.unitIdList = unitIdList;
		this.withoutVariants = withoutVariants;
		this.variantFilter = new VariantFilter(vf);
		this.documentIdList = documentIdList;
		this.startCreationDate = startCreationDate;
		this.stopCreationDate = stopCreationDate;
	}

	/**
	 * Copies every field of the source filter. The two id lists are passed by reference, so the
	 * copy and the source share them until one side replaces its list. Calling getDocumentIdList
	 * on a source that has no list also creates an empty one there.
	 */
	public UnitFilter(UnitFilter filter) {
		this(filter.getDocumentIdList(),
				filter.getStartDocumentPosition(),
				filter.getEndDocumentPosition(),
				filter.getUnitIdList(),
				filter.getWithoutVariants(),
				filter.getVariantFilter(),
				filter.getStartCreationDate(),
				filter.getStopCreationDate());
		// The delegated constructor leaves both positions unset, so they are copied here.
		this.startDocumentPosition = filter.getStartDocumentPosition();
		this.endDocumentPosition = filter.getEndDocumentPosition();
		// Assigned directly rather than through the setters, so the id lists taken from the source
		// are not parsed again.
		this.documentRegEx = filter.getDocumentRegEx();
		this.unitRegEx = filter.getUnitRegEx();
		this.documentName = filter.getDocumentName();
		this.propertyTypeId = filter.getPropertyTypeId();
		this.propertyText = filter.getPropertyText();
		this.startDocumentId = filter.getStartDocumentId();
		this.endDocumentId = filter.getEndDocumentId();
		this.documentCreatingUserId = filter.getDocumentCreatingUserId();
		this.documentTypeId = filter.getDocumentTypeId();
	}

	/**
	 * Starts with an empty document list and an empty VariantFilter so the isNull checks can run.
	 * unitIdList stays null.
	 */
	public UnitFilter() {
		documentIdList = new LinkedList<Long>();
		variantFilter = new VariantFilter();
	}

	/**
	 * Only the fields tested here count. The document id list, the start and end document ids, the
	 * creator, the property and the document type are ignored, so a filter with only
	 * documentTypeId set still reports true. Empty regex texts and an empty document name count as
	 * unset.
	 */
	public boolean isNull() {
		return (startDocumentPosition == null && endDocumentPosition == null
				&& (unitIdList == null || unitIdList.isEmpty())
				&& withoutVariants == null
				&& variantFilter.isNull()
				&& startCreationDate == null
				&& stopCreationDate == null
				&& (documentRegEx == null || documentRegEx.equals(""))
				&& (unitRegEx == null || unitRegEx.equals(""))
				&& (documentName == null || documentName.equals("")));
	}
	
	/**
	 * Needs unitIdList to be null, not merely empty, so an empty non-null list keeps unit
	 * filtering enabled.
	 */
	public boolean filteringByUnitsDisabled() {
		return unitIdList == null && variantFilter.isNull();
	}

	/**
	 * Yields the first id of the unit list, or null when there is none; for the list [4, 8] it
	 * returns 4.
	 */
	public Long getUnitId() {
		return ((unitIdList != null) && !(unitIdList.isEmpty()))
			? unitIdList.get(0)
			: null;
	}

	/**
	 * A null id is ignored and leaves the current unit scope in place. Otherwise the scope text
	 * becomes the id alone and is parsed again.
	 */
	public void setUnitId(Long unitId) {
		if (unitId != null) {
			this.setUnitRegEx(unitId.toString());
		}
	}

	public void setVariantFilter(VariantFilter variantFilter) {
		this.variantFilter = variantFilter;
	}

	public Long getDocumentId() {
		return ((documentIdList != null) && !(documentIdList.isEmpty()))
			? documentIdList.get(0)
			: null;
	}

	/**
	 * Unlike setUnitId there is no null check, so a null documentId throws NullPointerException.
	 */
	public void setDocumentId(Long documentId) {
		this.setDocumentRegEx(documentId.toString());
	}

	public Boolean getWithoutVariants() {
		return withoutVariants;
	}

	public void setWithoutVariants(Boolean withoutVariants) {
		this.withoutVariants = withoutVariants;
	}

	public VariantFilter getVariantFilter() {
		return variantFilter;
	}

	public Double getEndDocumentPosition() {
		return endDocumentPosition;
	}

	public void setEndDocumentPosition(Double endDocumentPosition) {
		this.endDocumentPosition = endDocumentPosition;
	}

	public Double getStartDocumentPosition() {
		return startDocumentPosition;
	}

	public void setStartDocumentPosition(Double startDocumentPosition) {
		this.startDocumentPosition = startDocumentPosition;
	}

	public String getPropertyText() {
		return propertyText;
	}

	public void setPropertyText(String propertyText) {
		this.propertyText = propertyText;
	}

	public Long getPropertyTypeId() {
		return propertyTypeId;
	}

	public void setPropertyTypeId(Long propertyTypeId) {
		this.propertyTypeId = propertyTypeId;
	}

	public Long getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(Long documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	public Long getDocumentCreatingUserId() {
		return documentCreatingUserId;
	}

	public void setDocumentCreatingUserId(Long documentCreatingUserId) {
		this.documentCreatingUserId = documentCreatingUserId;
	}

	/**
	 * Creates an empty list on first access, so this getter never returns null.
	 */
	public List<Long> getDocumentIdList() {
		if (documentIdList == null) {
			documentIdList = new LinkedList<Long>();
		}

		return documentIdList;
	}

	public void setDocumentIdList(List<Long> documentIdList) {
		this.documentIdList = documentIdList;
	}

	public void addDocumentIdList(List<Long> list) {
		if (documentIdList == null) {
			documentIdList = new LinkedList<Long>();
		}

		documentIdList.addAll(list);
	}

	public Long getStartDocumentId() {
		return startDocumentId;
	}

	public void setStartDocumentId(Long startDocumentId) {
		this.startDocumentId = startDocumentId;
	}

	public Long getEndDocumentId() {
		return endDocumentId;
	}

	public void setEndDocumentId(Long endDocumentId) {
		this.endDocumentId = endDocumentId;
	}

	public String getDocumentRegEx() {
		return documentRegEx;
	}

	/**
	 * Replaces documentIdList with the parsed scope, discarding ids added earlier.
	 * setDocumentIdList changes the list without updating this text, so the two can disagree.
	 */
	public void setDocumentRegEx(String documentRegEx) {
		this.documentRegEx = documentRegEx;
		this.documentIdList = Util.parseDocumentScope(documentRegEx);
	}

	public String getUnitRegEx() {
		return unitRegEx;
	}

	public void setUnitRegEx(String unitRegEx) {
		this.unitRegEx = unitRegEx;
		this.unitIdList = Util.parseDocumentScope(unitRegEx);
	}

	/**
	 * May return null, since the default constructor never sets a unit list.
	 */
	public List<Long> getUnitIdList() {
		return unitIdList;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
}
