package pl.draberix.hetman.logic;

import java.util.Date;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * Factory for Entity descendants classes
 */
public class EntityFactory {
	/** Default content for new segments. */
	public static final String DEFAULT_SEGMENT = "";
	/** Default content for new notes. */
	public static final String DEFAULT_NOTE_TEXT = "";
	/** Default content for new property. */
	public static final String DEFAULT_PROPERTY_TEXT = "";

	/*
	 * Document
	 */

	/**
	 * Creates Document instance.
	 * 
	 * @param type
	 *            Type of the document
	 * @param name
	 *            document file name
	 * @param rowId
	 *            documentId
	 * @param rowRevision
	 *            document revision
	 * @param created
	 *            document created time
	 * @param modified
	 *            document modified time
	 * @return Document instance
	 */
	public Document createDocument(DocumentType type, String name, long rowId, Long rowRevision, Date created, Date modified) {
		// Id is left null so the entity counts as not yet persisted; use the overload with id to
		// rebuild a stored document.
		return new Document(null, type, name, rowId, rowRevision, created, modified);
	}

	/**
	 * Creates Document instance.
	 * 
	 * @param id
	 *            id
	 * @param type
	 *            Type of the document
	 * @param name
	 *            document file name
	 * @param rowId
	 *            documentId
	 * @param rowRevision
	 *            document revision
	 * @param created
	 *            document created time
	 * @param modified
	 *            document modified time
	 * @return Document instance
	 */
	public Document createDocument(Long id, DocumentType type, String name, Long rowId, Long rowRevision, Date created, Date modified) {
		return new Document(id, type, name, rowId, rowRevision, created, modified);
	}
	
	/**
	 * Creates Document instance.
	 * 
	 * @param rowId
	 *            initial document revision
	 * @param type
	 *            Type of the document
	 * @param name
	 *            document file name
	 * @return Document instance
	 */
	public Document createDocument(DocumentType type, String name, Long rowId) {
		// The same timestamp is used for created and modified, and rowId doubles as the initial
		// revision, so a new document starts with revision equal to its row id.
		Date date = new Date();
		return createDocument(type, name, rowId, rowId, date, date);
	}

	/**
	 * Creates Document instance.
	 * 
	 * @param rowId
	 *            initial document revision
	 * @param type
	 *            Type of the document
	 * @param name
	 *            document file name
	 * @return Document instance
	 */
	public Document createDocument(Long id, DocumentType type, String name, Long rowId) {
		Date date = new Date();
		return createDocument(id, type, name, rowId, rowId, date, date);
	}

	/**
	 * Creates Document instance.
	 * 
	 * @param rowId
	 *            initial document revision
	 * @param name
	 *            document file name
	 * @return Document instance
	 */
	public Document createDocument(Long rowId, String name) {
		// Falls back to Const.DEFAULT_DOCUMENT_TYPE, so callers that omit a type all share that
		// one value.
		return createDocument(Const.DEFAULT_DOCUMENT_TYPE, name, rowId);
	}

	/*
	 * Unit
	 */

	/**
	 * Creates Unit instance.
	 * 
	 * @param documentId
	 *            Document id
	 * @param documentPosition
	 *            Unit document position
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Double documentPosition, Language language, SegmentType segmentType, Long rowId, Long rowRevision, Date created,
			Date modified) {
		// rowId must be non-null here, or toString throws NullPointerException; its text form
		// becomes the local vocabulary id.
		String localVocId = rowId.toString();
		return new Unit(null, documentId, documentPosition, language, segmentType, rowId, rowRevision, created, modified, localVocId);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param documentId
	 *            Document id
	 * @param documentPosition
	 *            Unit document position
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Unit instance
	 */
	public Unit createUnit(Long id, Long documentId, Double documentPosition, Language language, SegmentType segmentType, Long rowId, Long rowRevision,
			Date created, Date modified) {
		String localVocId = rowId.toString();
		return new Unit(id, documentId, documentPosition, language, segmentType, rowId, rowRevision, created, modified, localVocId);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @param hintValue
	 *            document position hint
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Language language, SegmentType segmentType, Long rowId, Long rowRevision, Date created, Date modified, double hintValue) {
		// The filter looks at positions from hintValue up to hintValue + 2.0 and takes at most one
		// unit, starting at offset 0.
		UnitFilter uf = new UnitFilter();
		uf.setDocumentId(documentId);
		uf.setStartDocumentPosition(hintValue);
		uf.setEndDocumentPosition(hintValue + 2.0);
		List<Unit> units = UnitDAO.getInstance().selectUnitList(uf, 0, 1);

		// The new unit goes halfway between the hint and the first unit found, for example hint
		// 4.0 and next unit at 5.0 give 4.5, so units can be slipped in between without
		// renumbering.
		double position = 0.0;
		if (units.size() > 0) {
			// Halving again and again narrows the gap in double precision, so after many inserts
			// at one spot two positions can become equal.
			position = (hintValue + ((units.get(0).getDocumentPosition() - hintValue) / 2.0));
		} else {
			// With no unit inside the window, the position is hint + 1.0, matching the step used
			// when appending at the end of a document.
			position = hintValue + 1.0;
		}

		return createUnit(documentId, position, language, segmentType, rowId, rowRevision, created, modified);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Language language, SegmentType segmentType, Long rowId, Long rowRevision, Date created, Date modified) {
		// Appends after the current last unit: a maximum position of 7.0 gives 8.0; this reads the
		// database, so concurrent callers can get the same position.
		return createUnit(documentId, Double.valueOf(UnitDAO.getInstance().selectMaxDocumentPosition(documentId) + 1.0), language, segmentType, rowId, rowRevision,
				created, modified);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Unit instance
	 */
	public Unit createUnit(Long id, Long documentId, Language language, SegmentType segmentType, Long rowId, Long rowRevision, Date created, Date modified) {
		// Same append rule as above, but keeps the given id.
		return createUnit(id, documentId, Double.valueOf(UnitDAO.getInstance().selectMaxDocumentPosition(documentId) + 1.0), language, segmentType, rowId, rowRevision,
				created, modified);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param rev
	 *            revision and rowId
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Language language, SegmentType segmentType, Long rev) {
		// rev fills both rowId and rowRevision, and one timestamp fills both created and modified.
		Date date = new Date();
		return createUnit(documentId, language, segmentType, rev, rev, date, date);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param rev
	 *            revision and rowId
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param segmentType
	 *            Segment type for this Unit object
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Language language, SegmentType segmentType, Long rev, double hintValue) {
		Date date = new Date();
		return createUnit(documentId, language, segmentType, rev, rev, date, date, hintValue);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param rev
	 *            revision and rowId
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Long rev, Language language) {
		return createUnit(documentId, language, Const.DEFAULT_SEGMENT_TYPE, rev);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param rev
	 *            revision and rowId
	 * @param language
	 *            Language this unit is in
	 * @return Unit instance
	 */
	public Unit createUnit(Long rev, Language language) {
		// The document id is fixed at 2 in this overload; every unit it builds belongs to that
		// document.
		return createUnit(Long.valueOf(2L), language, Const.DEFAULT_SEGMENT_TYPE, rev);
	}

	/**
	 * Creates Unit instance.
	 * 
	 * @param rev
	 *            revision and rowId
	 * @param documentId
	 *            Document id
	 * @param language
	 *            Language this unit is in
	 * @param hintValue
	 *            document position hint
	 * @return Unit instance
	 */
	public Unit createUnit(Long documentId, Long rev, Language language, double hintValue) {
		return createUnit(documentId, language, Const.DEFAULT_SEGMENT_TYPE, rev, hintValue);
	}

	/*
	 * Variant
	 */

	/**
	 * Creates Variant instance.
	 * 
	 * @param unitId
	 *            Unit id
	 * @param language
	 *            Language of this variant
	 * @param variant
	 *            Content of this variant
	 * @param quality
	 *            Quality level of this variant
	 * @param context
	 *            Context of this variant
	 * @param datatype
	 *            Data type of this variant
	 * @param creationtool
	 *            Creation tool of this variant
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Variant instance
	 */
	public Variant createVariant(Long unitId, Language language, String variant, QualityLevel quality, Context context, DataType datatype, CreationTool creationtool,
			Long rowId, Long rowRevision, Date created, Date modified) {
		return new Variant(null, unitId, language, variant, quality, context, datatype, creationtool, rowId, rowRevision, created, modified);
	}

	/**
	 * Creates Variant instance.
	 * 
	 * @param unitId
	 *            Unit id
	 * @param language
	 *            Language of this variant
	 * @param variant
	 *            Content of this variant
	 * @param quality
	 *            Quality level of this variant
	 * @param context
	 *            Context of this variant
	 * @param datatype
	 *            Data type of this variant
	 * @param creationtool
	 *            Creation tool of this variant
	 * @return Variant instance
	 */
	public Variant createVariant(Long unitId, Language language, String variant, QualityLevel quality, Context context, DataType datatype, CreationTool creationtool,
			Long rowId) {
		Date date = new Date();
		return createVariant(unitId, language, variant, quality, context, datatype, creationtool, rowId, rowId, date, date);
	}

	/**
	 * Creates Variant instance.
	 * 
	 * @param unitId
	 *            Unit id
	 * @param language
	 *            Language of this variant
	 * @param variant
	 *            Content of this variant
	 * @param quality
	 *            Quality level of this variant
	 * @param context
	 *            Context of this variant
	 * @return Variant instance
	 */
	public Variant createVariant(Long unitId, Language language, String variant, QualityLevel quality, Context context, Long rowId) {
		// Data type is looked up by the code "plaintext", and the creation tool is the one held by
		// CurrentCreationTool at call time.
		return createVariant(unitId, language, variant, quality, context, DataTypeDAO.getInstance().selectDataType("plaintext"),
				CurrentCreationTool.getInstance().getCreationTool(), rowId);
	}

	/**
	 * Creates Variant instance.
	 * 
	 * @param unitId
	 *            Unit id
	 * @param language
	 *            Language of this variant
	 * @param quality
	 *            Quality level of this variant
	 * @return Variant instance
	 */
	public Variant createVariant(Long unitId, Language language, Long rowId, QualityLevel quality) {
		// Starts with empty content and the GENERAL context.
		return createVariant(unitId, language, DEFAULT_SEGMENT, quality, Context.GENERAL, DataTypeDAO.getInstance().selectDataType("plaintext"),
				CurrentCreationTool.getInstance().getCreationTool(), rowId);
	}

	/*
	 * Note
	 */

	/**
	 * Creates Note instance.
	 * 
	 * @param elementId
	 *            Element this note is applied to
	 * @param language
	 *            Language of this note
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Note instance
	 */
	public Note createNote(String note, Language language, Long elementId, Entity.Table elementTable, Long rowId, Long rowRevision, Date created, Date modified) {
		// rowRevision and modified are passed through as given.
		return new Note(null, note, language, elementId, elementTable, rowId, rowRevision, created, modified);
	}

	/**
	 * Creates Note instance.
	 * 
	 * @param elementId
	 *            Element this note is applied to
	 * @param language
	 *            Language of this note
	 * @return Note instance
	 */
	public Note createNote(Long elementId, Entity.Table elementTable, Long rowId, Language language) {
		Date date = new Date();
		return createNote(DEFAULT_NOTE_TEXT, language, elementId, elementTable, rowId, rowId, date, date);
	}

	/*
	 * Property
	 */

	/**
	 * Creates Property instance.
	 * 
	 * @param value
	 *            Property value
	 * @param language
	 *            Language of this property
	 * @param type
	 *            Property type
	 * @param elementId
	 *            Element this property is ascribed to
	 * @param elementTable
	 *            Element table
	 * @param created
	 *            Date created
	 * @param modified
	 *            Date last modified
	 * @return Property instance
	 */
	public Property createProperty(String value, Language language, PropertyType type, Long elementId, Entity.Table elementTable, Long rowId, Long rowRevision, Date created,
			Date modified) {
		// As with notes, rowRevision and modified are passed through as given.
		return new Property(null, value, language, type, elementId, elementTable, rowId, rowRevision, created, modified);
	}

	/**
	 * Creates Property instance.
	 * 
	 * @param value
	 *            Property value
	 * @param type
	 *            Property type
	 * @param elementId
	 *            Element this property is ascribed to
	 * @param elementTable
	 *            Element table
	 * @return Property instance
	 */
	public Property createProperty(String value, PropertyType type, Long elementId, Entity.Table elementTable, Long rowId) {
		Date date = new Date();
		// With no language given, properties are tagged with the language stored as "en-US".
		Language language = LanguageDAO.getInstance().selectLanguage("en-US");
		return new Property(null, value, language, type, elementId, elementTable, rowId, rowId, date, date);
	}

	/**
	 * Creates Property instance.
	 * 
	 * @param type
	 *            Property type
	 * @param elementId
	 *            Element this property is ascribed to
	 * @param elementTable
	 *            Element table
	 * @return Property instance
	 */
	public Property createProperty(PropertyType type, Long elementId, Entity.Table elementTable, Long rowId) {
		return createProperty(DEFAULT_PROPERTY_TEXT, type, elementId, elementTable, rowId);
	}

	/**
	 * Creates PropertyType instance.
	 * 
	 * @param code
	 *            Property type code
	 * @return PropertyType instance
	 */
	public PropertyType createPropertyType(String code) {
		// Id is null; the type is identified only by its code until it is stored.
		return new PropertyType(null, code);
	}
}
