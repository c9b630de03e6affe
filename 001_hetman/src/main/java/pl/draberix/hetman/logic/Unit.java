/*
 * Models a unit of a document, with its position, source language, segment type and package name,
 * built on Entity with the UNIT table marker. Most setters take the changing user's id and call
 * the inherited update, so each such change also records a new change date and changing user.
 * Equality and hash code extend Entity's with the document id, position, segment type and source
 * language; packageName takes no part in either.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public class Unit extends Entity {
	private SegmentType segmentType;
	private Language sourceLanguage;
	private Long documentId;
	private String packageName;
	private Double documentPosition;

	public Unit(Long id, Long documentId, Double documentPosition, Language sourceLanguage, SegmentType segmentType,
			Long creatingUserId, Long changingUserId, Date creationDate, Date changeDate, String packageName) {
		super(id, Entity.Table.UNIT, creatingUserId, changingUserId, creationDate, changeDate);
		this.documentId = documentId;
		this.segmentType = segmentType;
		this.sourceLanguage = sourceLanguage;
		this.documentPosition = documentPosition;
		this.packageName = packageName;
	}

	public SegmentType getSegmentType() {
		return segmentType;
	}

	/**
	 * Stores the value and then calls update, so every call refreshes the change audit even if the
	 * value is unchanged.
	 */
	public void setSegmentType(SegmentType segmentType, Long changingUserId) {
		this.segmentType = segmentType;
		update(changingUserId);
	}

	public Language getSourceLanguage() {
		return sourceLanguage;
	}

	public void setSourceLanguage(Language sourceLanguage, Long changingUserId) {
		this.sourceLanguage = sourceLanguage;
		update(changingUserId);
	}

	public Long getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Long documentId, Long changingUserId) {
		this.documentId = documentId;
		update(changingUserId);
	}

	public Double getDocumentPosition() {
		return documentPosition;
	}
	
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Unlike the other setters, this one takes no user id and does not call update, so the change
	 * date and changing user are left as they were.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setDocumentPosition(Double documentPosition, Long changingUserId) {
		this.documentPosition = documentPosition;
		update(changingUserId);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit id into an int by XOR-ing its upper 32 bits onto its lower 32, the same
		// scheme Long.hashCode uses.
		result = prime * result + (int) (documentId ^ (documentId >>> 32));
		long temp;
		// Hashes the position by its bit pattern to match equals, where NaN equals NaN but 0.0 and
		// -0.0 differ.
		temp = Double.doubleToLongBits(documentPosition);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((segmentType == null) ? 0 : segmentType.hashCode());
		result = prime * result + ((sourceLanguage == null) ? 0 : sourceLanguage.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The inherited fields must match before any Unit field is compared.
		if (!super.equals(obj)) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a plain Unit.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Unit other = (Unit) obj;
		if (documentId == null ? other.documentId != null : !documentId.equals(other.documentId)) {
			return false;
		}
		if (Double.doubleToLongBits(documentPosition) != Double.doubleToLongBits(other.documentPosition)) {
			return false;
		}
		if (segmentType == null) {
			if (other.segmentType != null) {
				return false;
			}
		} else if (!segmentType.equals(other.segmentType)) {
			return false;
		}
		if (sourceLanguage == null) {
			if (other.sourceLanguage != null) {
				return false;
			}
		} else if (!sourceLanguage.equals(other.sourceLanguage)) {
			return false;
		}
		return true;
	}
}
