/*
 * A translation variant of a unit: its language, its segment text with technical prefix and
 * postfix, quality level, context, data type and creation tool, with audit fields kept by Entity
 * under Table.VARIANT. The setters that take a userId record the change through update(userId);
 * setUnitId and setCreatingUserId do not. isIndexable decides from segment length, language and
 * quality level whether the variant may be indexed.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

import pl.draberix.translators.tmx.QualityLevel;

public class Variant extends Entity {
	/**
	 * Must never be Java null: isIndexable here and Util.getSourceVariant call isNull() on it, so
	 * a missing language is an object whose isNull() is true.
	 */
	Language language;
	private Segment segment;
	private DataType dataType;
	private CreationTool creationTool;
	private QualityLevel qualityLevel;
	private Long unitId;
	private Context context;

	public Variant(Long id, Long unitId, Language language, String segment,
			QualityLevel qualityLevel, Context context, DataType dataType,
			CreationTool creationTool, Long creatingUserId, Long modyfyingUserId,
			Date creationDate, Date modyficationDate) {
		super(id, Table.VARIANT, creatingUserId, modyfyingUserId, creationDate, modyficationDate);
		this.language = language;
		this.segment = new Segment(segment);
		this.qualityLevel = qualityLevel;
		this.context = context;
		this.dataType = dataType;
		this.creationTool = creationTool;
		this.unitId = unitId;
	}

	public Long getUnitId() {
		return unitId;
	}

	/**
	 * Unlike the other setters this records no modifying user.
	 */
	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public CreationTool getCreationTool() {
		return creationTool;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType, Long userId) {
		this.dataType = dataType;
		this.update(userId);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language lang, Long userId) {
		this.language = lang;
		this.update(userId);
	}

	public Segment getSegment() {
		return segment;
	}

	/**
	 * Aktualizuje czesc segmentu, zachowujac techniczny prefiks i postfiks.
	 * 
	 * @param segmentString
	 */
	public void updateSegment(String segmentString, Long userId) {
		// Keeps the current technical prefix and postfix and replaces only the middle text;
		// setSegment below instead builds the Segment from the whole raw string.
		this.segment = new Segment(segment.getTechnicalPrefix(),
				segmentString, segment.getTechnicalPostfix());
		update(userId);
	}

	public void setSegment(String segment, Long userId) {
		this.segment = new Segment(segment);
		this.update(userId);
	}

	public QualityLevel getQualityLevel() {
		return qualityLevel;
	}

	public void setQualityLevel(QualityLevel qualityLevel, Long userId) {
		this.qualityLevel = qualityLevel;
		this.update(userId);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context, Long userId) {
		this.context = context;
		this.update(userId);
	}

	public void setCreatingUserId(Long userId) {
		updateCreatingUserId(userId);
	}

	public boolean isIndexable() {

		// All three must hold; when the segment is empty the language and quality level are not
		// checked at all.
		return (segment.getLength() > 0)
				&& (!language.isNull())
				&& (pl.draberix.hetman.logic.tmx.Util
						.isUnitIndexable(qualityLevel));
	}

}
