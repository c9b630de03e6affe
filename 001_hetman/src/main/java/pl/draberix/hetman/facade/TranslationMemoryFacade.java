package pl.draberix.hetman.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.data.ChangedUnitDAO;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.logic.ChangedUnit;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Note;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.hetman.view.web.Order;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

public class TranslationMemoryFacade {
	/**
	 * The <code>UNIT_FETCH_SIZE</code> int is the number of units fetched at once
	 * when a large set of units has to be processed.
	 */
	public static final int UNIT_FETCH_SIZE = 1000;

	/**
	 * The singleton instance of class {@link TranslationMemoryFacade}.
	 */
	private static volatile TranslationMemoryFacade instance = null;

	/**
	 * Static method used to retrieve reference to a singleton instance of
	 * {@link TranslationMemoryFacade} class.
	 * 
	 * @return a reference to a singleton instance of {@link TranslationMemoryFacade}
	 *         class
	 */
	public static TranslationMemoryFacade getInstance() {
		// Double-checked locking. The volatile field makes the second read see a fully constructed
		// instance.
		if (instance == null) {
			synchronized (TranslationMemoryFacade.class) {
				if (instance == null) {
					instance = new TranslationMemoryFacade();
				}
			}
		}
		return instance;
	}

	/**
	 * Private constructor, class TranslationMemoryFacade cannot be instantiated,
	 * this is singleton class.
	 */
	private TranslationMemoryFacade() {

	}

	// Language methods begin
	/**
	 * Method retrieves from database language with given id (if such language
	 * exists), throws exception otherwise
	 * 
	 * @param languageId - id of a language you wish to retrieve
	 * @return a language, which id is equal to languageId parameter
	 */
	public Language selectLanguage(Long languageId) {
		return LanguageDAO.getInstance().selectLanguage(languageId);
	}

	/**
	 * Method retrieves from database language with given language and country
	 * fields
	 * 
	 * @param language - two digits representation of language
	 * @param country  - two digits representation of country
	 * @return a language, which two digits representations of language and country
	 *         are equal to language and country parameters
	 */
	public Language selectLanguage(String language, String country) {
		return LanguageDAO.getInstance().selectLanguage(language, country);
	}

	/**
	 * Method retrieves from database language with given code
	 * 
	 * @param language - code of the language
	 * @return a language with given code
	 */
	public Language selectLanguage(String language) {
		return LanguageDAO.getInstance().selectLanguage(language);
	}

	/**
	 * Method retrieves list of all available languages in database, empty list if
	 * no languages are present in the table
	 * 
	 * @return A list of all available languages stored in database, empty list if
	 *         no languages are present in the database
	 */
	public List<Language> selectLanguageList() {
		return LanguageDAO.getInstance().selectLanguageList();
	}

	/**
	 * Method retrieves list of language with database entry sequence number greater
	 * or equal to parameter <code>offset</code>, and lesser than
	 * <code>offset + limit</code>
	 * 
	 * @param offset - specifies nth database entry from which records start
	 * @param limit  - specifies maximum number of records that may be returned, if
	 *               fewer records are available, fewer records are returned
	 * @return list of languages with entry sub-sequence
	 */
	public List<Language> selectLanguageList(int offset, int limit) {
		return LanguageDAO.getInstance().selectLanguageList(offset, limit);
	}

	/**
	 * Method checks all records in <code>languages</code> table
	 * 
	 * @return number of all records in <code>languages</code> table
	 */
	public int selectLanguageCount() {
		return LanguageDAO.getInstance().selectLanguageCount();
	}

	/**
	 * Method adds new language to database
	 * 
	 * @param language - two digits representation of language
	 * @param country  - two digits representation of country
	 * @return Method returns a reference to stored language object
	 */
	public Language insertLanguage(String language, String country) {
		Language result = new Language(language, country);
		LanguageDAO.getInstance().insertLanguage(result);
		return result;
	}

	/**
	 * Method updates existing language to database
	 * 
	 * @param lang     - language to be updated
	 * @param language - two digits representation of language
	 * @param country  - two digits representation of country
	 */
	public void updateLanguage(Language lang, String language, String country) {
		lang.setLanguage(language);
		lang.setCountry(country);
		LanguageDAO.getInstance().updateLanguage(lang);
	}

	/**
	 * Method deletes already added language from database
	 * 
	 * @param lang - language to be deleted
	 */
	public void deleteLanguage(Language lang) {
		LanguageDAO.getInstance().deleteLanguage(lang);
	}

	/**
	 * Method checks if given language is active
	 * 
	 * @param language - language to be checked
	 * @return true if given language is active, false otherwise
	 */
	public boolean checkIfActiveLanguage(Language language) {
		return LanguageDAO.getInstance().checkIfActiveLanguage(language);
	}

	/**
	 * Existence is tested by catching LanguageNotFoundException from the lookup. Any other
	 * exception from the lookup propagates to the caller.
	 */
	public boolean languageExists(String language, String country) {
		try {
			LanguageDAO.getInstance().selectLanguage(language, country);
			return true;
		} catch (LanguageNotFoundException e) {
			return false;
		}
	}
	// Language methods end

	// Variant methods begin

	/**
	 * Method retrieves from database variant of native unit (and therefore unit
	 * translation) with given id (if such variant exists), throws exception
	 * otherwise
	 * 
	 * @param variantId - id of a variant you wish to retrieve
	 * @return a native unit variant, which id is equal to variantId parameter
	 */
	public Variant selectVariant(Long variantId) {
		return VariantDAO.getInstance().selectVariant(variantId);
	}

	/**
	 * Method retrieves all variants according to given variant filter
	 * 
	 * @param variantFilter - used to filter collection of retrieved variants
	 * @return list of variants fulfilling filtration options
	 */
	public List<Variant> selectVariantList(VariantFilter variantFilter) {
		return VariantDAO.getInstance().selectVariantList(variantFilter);
	}

	/**
	 * Method retrieves variants of given unit which have no translation for given
	 * user.
	 *
	 * @param unitId           - id of unit that variants of translation will be
	 *                         retrieved
	 * @param sourceLanguageId - unit source language id
	 * @param userId           - id of user
	 *
	 * @return variants of unit translation
	 */
	public List<Variant> selectVariantWithoutTranslation(Long unitId, Long sourceLanguageId, Long userId) {
		return VariantDAO.getInstance().selectVariantWithoutTranslation(unitId, sourceLanguageId, userId);
	}

	/**
	 * Method adds new variant to database, with the language of id 1, given
	 * creating user and given quality level.
	 * 
	 * @param unitId  - id of a unit, which experiences this action
	 * @param userId  - id of currently logged user (user who completes added variant
	 *                fields)
	 * @param quality - quality level of the new variant
	 * @return reference to added variant (to access its id)
	 */
	public Variant insertVariant(Long unitId, Long userId, QualityLevel quality) {
		// The new variant always gets the language with id 1, whatever the user's language is.
		Variant variant = Root.getInstance().getLogic().getEntityFactory().createVariant(unitId,
				LanguageDAO.getInstance().selectLanguage(1L), userId, quality);
		VariantDAO.getInstance().insertVariant(variant);
		Unit unit = selectUnit(variant.getUnitId());
		Document doc = selectDocument(unit.getDocumentId());

		// Stamps the unit and its document after the insert, before the changed-unit record is
		// written.
		updateUnit(unitId, userId);

		insertChangedUnit(unitId, unit.getPackageName(), doc.getDocumentType());
		return variant;
	}

	/**
	 * Method is used to update existing variant from database. If segment, language
	 * or quality level changes, the unit is recorded as changed. Method also sets
	 * time of this action and current user.
	 * 
	 * @param variant            - variant to be updated
	 * @param language           - new language of given variant
	 * @param quality            - new quality level of given variant
	 * @param segment            - new content of variant's segment
	 * @param dataType           - new type of variant's segment
	 * @param userId             - accounts for user who updates unit and type of
	 *                           update
	 * @param setSegmentDirectly - the segment of variant is set directly without
	 *                           diff operations
	 */
	public void updateVariant(Variant variant, Language language, QualityLevel quality, String segment,
			DataType dataType, Long userId, boolean setSegmentDirectly) {

		// The changed-unit record is written only when segment, language or quality level actually
		// differ from the stored values. A data type change alone updates the variant but does not
		// mark the unit as changed. The quality levels are compared by id, so two different level
		// objects with the same id count as unchanged.
		if (!segment.equals(variant.getSegment()) || !language.equals(variant.getLanguage())
				|| quality.getId() != variant.getQualityLevel().getId()) {
			Unit unit = selectUnit(variant.getUnitId());
			Document doc = selectDocument(unit.getDocumentId());

			insertChangedUnit(variant.getUnitId(), unit.getPackageName(), doc.getDocumentType());
		}
		// The setters take the user id, and the update is persisted only after all fields are set,
		// so one DAO call stores the whole change. Each setter runs even when its value is
		// unchanged.
		variant.setLanguage(language, userId);
		// update segment
		if (setSegmentDirectly)
			variant.setSegment(segment, userId);
		else
			variant.updateSegment(segment, userId);
		// update quality level
		variant.setQualityLevel(quality, userId);
		variant.setDataType(dataType, userId);
		// Persisting the variant comes before touching its unit, so the unit and document
		// modification stamps are written after the variant row.
		VariantDAO.getInstance().updateVariant(variant);
		// Cascades the modification stamp upward: the unit is stamped, then its document.
		updateUnit(variant.getUnitId(), userId);
	}

	/**
	 * Method is used to update existing variant from database, the segment is set
	 * directly. Method also sets time of this action and current user.
	 * 
	 * @param variant  - variant to be updated
	 * @param language - new language of given variant
	 * @param quality  - new quality level of given variant
	 * @param segment  - new content of variant's segment
	 * @param dataType - new type of variant's segment
	 * @param userId   - accounts for user who updates unit and type of update
	 */
	public void updateVariant(Variant variant, Language language, QualityLevel quality, String segment,
			DataType dataType, Long userId) {
		updateVariant(variant, language, quality, segment, dataType, userId, true);
	}

	/**
	 * Method deletes variant from database, all data it references to will also
	 * disappear. Method also sets time of creation of this action and current user.
	 * 
	 * @param variant - variant to be deleted from the database
	 * @param userId  - accounts for user who updates unit and type of update
	 */
	public void deleteVariant(Variant variant, Long userId) {
		// Unit and document are read before the variant is deleted, because the changed-unit
		// record needs the package name and document type.
		Unit unit = selectUnit(variant.getUnitId());
		Document doc = selectDocument(unit.getDocumentId());

		// Marked as changed before the delete, so the record exists even though the variant row is
		// gone afterwards.
		insertChangedUnit(variant.getUnitId(), unit.getPackageName(), doc.getDocumentType());

		VariantDAO.getInstance().deleteVariant(variant);
		updateUnit(variant.getUnitId(), userId);
	}

	// variant group end

	// Unit group begin

	/**
	 * Method selects list of units, from database, according to given filter
	 * 
	 * @param filter - filter used to fetch only valid unit entries from database
	 * @param offset - specifies nth record in filtered record set from which method
	 *               will begin to fetch records
	 * @param limit  - specifies maximum number of records allowed to be fetched to
	 *               list
	 * @return list of fetched units, ordered by document position, if no such units
	 *         have been found, empty list is returned
	 */
	public List<Unit> selectUnitList(UnitFilter filter, int offset, int limit) {
		return selectUnitList(filter, offset, limit, Order.ASC);
	}

	public List<Unit> selectUnitList(UnitFilter filter, int offset, int limit, Order order) {
		return UnitDAO.getInstance().selectUnitList(filter, offset, limit, order);
	}

	/**
	 * Method selects list of units ids, from database, according to given filter
	 * 
	 * @param filter - filter used to fetch only valid unit entries from database
	 * @return list of fetched units' ids, ordered by document position, if no such
	 *         units have been found, empty list is returned
	 */
	public List<Long> selectUnitIdList(UnitFilter filter) {
		return UnitDAO.getInstance().selectUnitIdList(filter);
	}

	/**
	 * Method retrieves count of units present in the database, according to given
	 * filter
	 * 
	 * @param filter - filter used to fetch only valid unit entries from database
	 * @return returns count of units present in the database for which given filter
	 *         is true
	 */
	public int selectUnitCount(UnitFilter filter) {
		return UnitDAO.getInstance().selectUnitCount(filter);
	}

	public int selectUnitOffset(Unit unit, UnitFilter filter) {
		return UnitDAO.getInstance().selectUnitOffset(unit, filter);
	}

	/**
	 * Method is used to retrieve unit from database, with given ID, if such unit
	 * exists
	 * 
	 * @param id - ID of unit to be retrieved
	 * @return reference to unit with given ID
	 */
	public Unit selectUnit(Long id) {
		return UnitDAO.getInstance().selectUnit(id);
	}

	/**
	 * Method is used to add empty unit to database (without any variants). Method
	 * also sets time of creation of this action and current user.
	 * 
	 * @param documentId - the ID of unit's document (unit has to be assigned to
	 *                   existing document)
	 * @param num        - the number of this unit regarding to document's other
	 *                   units
	 * @param user       - user who performs this operation
	 * @return reference to the added unit
	 */
	public Unit insertUnit(long documentId, double num, User user) {
		EntityFactory factory = Root.getInstance().getLogic().getEntityFactory();

		Document doc = selectDocument(documentId);
		// The unit takes its source language from the creating user. The document is read first
		// because its type is needed for the changed-unit record below.
		Unit unit = factory.createUnit(documentId, user.getId(), user.getLanguage(), num);
		UnitDAO.getInstance().insertUnit(unit);

		// Inserting a unit counts as a modification of its document.
		updateDocument(unit.getDocumentId(), user.getId());

		insertChangedUnit(unit.getId(), unit.getPackageName(), doc.getDocumentType());
		Logger.getLogger("pl.draberix.hetman").warning("INSERT UNIT " + documentId);
		return unit;
	}

	/**
	 * Method is used to add unit with 2 variants to database. Method also sets time
	 * of creation of this action and current user.
	 * 
	 * @param documentId   - the ID of unit's document (unit has to be assigned to
	 *                     existing document)
	 * @param unitPosition - the number of this unit regarding to document's other
	 *                     units
	 * @param user         - user who creates the unit
	 * @return reference to the added unit
	 */
	public Unit insertUnitWith2Variants(long documentId, double unitPosition, User user) {
		EntityFactory factory = Root.getInstance().getLogic().getEntityFactory();

		// Goes through insertUnit, so the document stamp and the changed-unit record are written
		// before the variants exist.
		Unit unit = insertUnit(documentId, unitPosition, user);
		// The first variant uses the user's language and the second uses the language with id 1.
		// Both get the user's initial quality level.
		Variant variant = factory.createVariant(unit.getId(), user.getLanguage(), user.getId(),
				user.getInitialQualityLevel());
		VariantDAO.getInstance().insertVariant(variant);
		Language unspecifiedLanguage = LanguageDAO.getInstance().selectLanguage(1L);
		Variant variant2 = factory.createVariant(unit.getId(), unspecifiedLanguage, user.getId(),
				user.getInitialQualityLevel());
		VariantDAO.getInstance().insertVariant(variant2);

		Logger.getLogger("pl.draberix.hetman").warning("11INSERT UNIT WITH@VARIANTS" + documentId);
		return unit;

	}

	/**
	 * Same as the three-argument form, but both variant languages are chosen by id.
	 * selectLanguage(Long) is used for each id, so an id with no language stops the method after
	 * the unit is already inserted.
	 */
	public Unit insertUnitWith2Variants(long documentId, double unitPosition, User user, Long langId,
			Long langId2) {
		EntityFactory factory = Root.getInstance().getLogic().getEntityFactory();

		Unit unit = insertUnit(documentId, unitPosition, user);
		Language language1 = selectLanguage(langId);
		Variant variant = factory.createVariant(unit.getId(), language1, user.getId(),
				user.getInitialQualityLevel());
		VariantDAO.getInstance().insertVariant(variant);

		Language language2 = selectLanguage(langId2);
		Variant variant2 = factory.createVariant(unit.getId(), language2, user.getId(),
				user.getInitialQualityLevel());
		VariantDAO.getInstance().insertVariant(variant2);
		Logger.getLogger("pl.draberix.hetman").warning("222INSERT UNIT WITH@VARIANTS" + documentId);
		return unit;

	}

	public Unit insertUnitWith2Vatiants(long documentId, User user) {
		// The new unit goes after the highest existing position in the document. For example, a
		// maximum position of 7.0 gives 8.0.
		double unitPosition = UnitDAO.getInstance().selectMaxDocumentPosition(documentId) + 1;
		return insertUnitWith2Variants(documentId, unitPosition, user);
	}

	/**
	 * Method is used to update existing unit from database, if segment type is
	 * modified the unit is recorded as changed. Method also sets time of this
	 * action and current user.
	 * 
	 * @param unit           - unit to be udated
	 * @param sourceLanguage - new source language for given unit
	 * @param segmentType    - new type of segment assigned to unit (if user
	 *                       decides that segment of unit should contain formatting
	 *                       code instead of text, or vice versa)
	 * @param userId         - the ID of the user who modifies the given unit
	 */
	public void updateUnit(Unit unit, Language sourceLanguage, SegmentType segmentType, Long userId) {
		Document doc = selectDocument(unit.getDocumentId());
		// Only a change of segment type marks the unit as changed. A source language change alone
		// is persisted without a changed-unit record.
		if (!segmentType.equals(unit.getSegmentType())) {
			insertChangedUnit(unit.getId(), unit.getPackageName(), doc.getDocumentType());
		}
		unit.setSourceLanguage(sourceLanguage, userId);
		unit.setSegmentType(segmentType, userId);
		UnitDAO.getInstance().updateUnit(unit);
		updateDocument(unit.getDocumentId(), userId);
	}

	/**
	 * Method is used to remove from the system stored unit.
	 * 
	 * @param unit   - unite to be removed
	 * @param userId - user who performs this operation
	 */
	public void deleteUnit(Unit unit, Long userId) {
		// The document is looked up before the unit row is removed, since the unit's document id
		// and package name feed the changed-unit record.
		Document doc = selectDocument(unit.getDocumentId());
		insertChangedUnit(unit.getId(), unit.getPackageName(), doc.getDocumentType());

		UnitDAO.getInstance().deleteUnit(unit);
		// Runs after the delete and only uses the id held by the in-memory unit object.
		updateDocument(unit.getDocumentId(), userId);
	}

	// unit group end

	// Document methods begin

	/**
	 * Method is used to retrieve documents from database, with ID equal to
	 * <code>documentId</code>.
	 * 
	 * @param documentId - document id used to select document
	 * @return reference to document with given <code>documentId</code>
	 */
	public Document selectDocument(Long documentId) {
		return DocumentDAO.getInstance().selectDocument(documentId);
	}

	/**
	 * Method is used to retrieve list of documents to which library's elements
	 * unit/variant are assigned, using given unit filter.
	 * 
	 * @param filter - unit filter
	 * @return list of documents to which library units are assigned
	 */
	public List<Document> selectDocumentList(UnitFilter filter) {
		return selectDocumentList(filter, Order.ASC);
	}

	public List<Document> selectDocumentList(UnitFilter filter, Order order) {
		return DocumentDAO.getInstance().selectDocumentList(filter, order);
	}

	/**
	 * Method retrieves list of 10 last imported documents pair including Document ID
	 * and document description
	 * 
	 * @param user - user whose documents are retrieved
	 * @return list of pairs of document ID and document description
	 */
	public List<Pair<Long, String>> selectLastImportedDocumentList(User user) {
		// Fixed default of 10 documents.
		return DocumentDAO.getInstance().selectLastImportedDocumentList(user, 10);
	}

	/**
	 * Method retrieves given number of last last imported documents pair including
	 * Document ID and document description
	 * 
	 * @param user                         - user whose documents are retrieved
	 * @param lastImportedDocumentQuantity - number of documents to retrieve
	 * 
	 * @return list of pairs of document ID and document description
	 */
	public List<Pair<Long, String>> selectLastImportedDocumentList(User user, int lastImportedDocumentQuantity) {
		return DocumentDAO.getInstance().selectLastImportedDocumentList(user, lastImportedDocumentQuantity);
	}

	/**
	 * Method is used to add empty document with given name to database. Method also
	 * sets time of creation of this action and current user.
	 * 
	 * @param userId       - user who performs this operation
	 * @param documentName - document name (optional attribute, does not need to be
	 *                     unique)
	 * @return a reference to stored document object
	 */
	public Document insertDocument(Long userId, String documentName) {
		EntityFactory pemf = Root.getInstance().getLogic().getEntityFactory();
		Document result = pemf.createDocument(DocumentType.DOCUMENT, documentName, userId);
		DocumentDAO.getInstance().insertDocument(result);
		return result;
	}

	/**
	 * Method is used to add empty document with given name to database. Method also
	 * sets time of creation of this action and current user.
	 * 
	 * @param userId       - user who performs this operation
	 * @param documentType - type of the document, DocumentType.DOCUMENT if null
	 * @param documentName - document name (optional attribute, does not need to be
	 *                     unique)
	 * @return a reference to stored document object
	 */
	public Document insertDocument(Long userId, DocumentType documentType, String documentName) {
		// A null type falls back to DocumentType.DOCUMENT, matching the two-argument
		// insertDocument.
		if (documentType == null)
			documentType = DocumentType.DOCUMENT;

		EntityFactory pemf = Root.getInstance().getLogic().getEntityFactory();
		Document result = pemf.createDocument(documentType, documentName, userId);
		DocumentDAO.getInstance().insertDocument(result);
		return result;
	}

	/**
	 * Method is used to update existing document from database. Method also sets
	 * time of this action and current user.
	 * 
	 * @param document     - document to be updated
	 * @param documentType - new document type assigned to given document
	 * @param userId       - user who performs this operation
	 */
	public void updateDocument(Document document, DocumentType documentType, Long userId) {
		// Only the type and the stamp change. Units are not marked as changed here.
		document.setDocumentType(documentType, userId);
		DocumentDAO.getInstance().updateDocument(document);
	}

	/**
	 * Method is used to remove from the system stored document. All units of the
	 * document are recorded as changed before removal.
	 * 
	 * @param document - document to be removed
	 * @param user     - user who performs this operation
	 */
	public void deleteDocument(Document document, User user) {
		// record all units of the document as changed

		int max;
		UnitFilter filter = new UnitFilter();
		filter.setDocumentId(document.getId());
		max = UnitDAO.getInstance().selectUnitCount(filter);
		// The count is taken once before paging. Units added or removed while this loop runs can
		// shift the pages.
		for (int i = 0; i < max; i = i + UNIT_FETCH_SIZE) {
			for (Unit unit : UnitDAO.getInstance().selectUnitList(filter, i, UNIT_FETCH_SIZE)) {
				insertChangedUnit(unit.getId(), unit.getPackageName(), document.getDocumentType());
			}
		}

		DocumentDAO.getInstance().deleteDocument(document);
	}

	/**
	 * Method is used for creation of list of {@link Pair}<Document,
	 * List<Unit>>, given {@link List} of document , given {@link List} of units and
	 * option allowing to keep in resultant list documents without any units
	 * (those documents unit list are empty)
	 * 
	 * @param units            - list of desired units
	 * @param documents        - list of desires documents
	 * @param isMaintainingAll - option allowing to keep in resultant list
	 *                         documents without units referenced to them
	 * @return {@link List} of {@link Pair}<Document, List<Unit>>
	 */
	public List<Pair<Document, List<Unit>>> createDocumentUnitList(List<Unit> units, List<Document> documents,
			boolean isMaintainingAll) {

		List<Pair<Document, List<Unit>>> result = new ArrayList<>();
		Iterator<Unit> iUnit = units.iterator();
		// The cursor is null when the unit list is empty. In that case every document gets an
		// empty list and is kept only if isMaintainingAll is true.
		Unit curUnit = iUnit.hasNext() ? iUnit.next() : null;
		for (Document curDocument : documents) {
			List<Unit> unitList = new ArrayList<>();
			// Documents and units must come in the same order, with each document's units next to
			// each other. The single unit cursor only moves forward, so a unit whose document is
			// out of order is never assigned to any document.
			while ((curUnit != null) && curDocument.getId().equals(curUnit.getDocumentId())) {
				unitList.add(curUnit);
				curUnit = iUnit.hasNext() ? iUnit.next() : null;
			}
			// Documents without units are left out unless isMaintainingAll is set. With it set,
			// the result has exactly one pair per input document, in input order.
			if (!unitList.isEmpty() || isMaintainingAll) {
				result.add(new Pair<Document, List<Unit>>(curDocument, unitList));
			}
		}
		// With assertions enabled, this fails when units are left over that matched no document in
		// the given order. Without assertions those units are silently dropped from the result.
		assert (curUnit == null);
		return result;
	}

	// Document methods end
	// DataType methods begin

	/**
	 * The following method retrieves by given id
	 * {@link pl.draberix.hetman.logic.DataType}
	 * 
	 * @param id - id of dataType to be found
	 * @return dataType with given Id
	 */
	public DataType selectDataType(long id) {
		return DataTypeDAO.getInstance().selectDataType(id);
	}

	/**
	 * The following method retrieves all available
	 * {@link pl.draberix.hetman.logic.DataType}
	 * 
	 * @return List of dataTypes available in database
	 */
	public List<DataType> selectDataTypeList() {
		return DataTypeDAO.getInstance().selectDataTypeList();
	}

	// DataType methods end

	// PropertyType methods begin

	/**
	 * Method is used to retrieve property type from database with given id
	 * 
	 * @param id - id of property type to retrieve
	 * @return property type with given id
	 */
	public PropertyType selectPropertyType(long id) {
		return PropertyTypeDAO.getInstance().selectPropertyType(id);
	}

	/**
	 * The following method retrieves all available
	 * {@link pl.draberix.hetman.logic.PropertyType}
	 * 
	 * @return List of propertyTypes available in database
	 */
	public List<PropertyType> selectPropertyTypeList() {
		return PropertyTypeDAO.getInstance().selectPropertyTypeList();
	}

	/**
	 * Method is used to retrieve an existing PropertyType with given name or to add
	 * new PropertyType if it does not exist
	 * 
	 * @param propertyTypeName - name of property type to retrieve or add
	 * @return property type with given name
	 */
	public PropertyType selectOrInsertPropertyType(String propertyTypeName) {
		EntityFactory factory = Root.getInstance().getLogic().getEntityFactory();
		PropertyType pt;
		try {
			pt = PropertyTypeDAO.getInstance().selectPropertyType(propertyTypeName);
		} catch (Exception e) {
			pt = factory.createPropertyType(propertyTypeName);
			PropertyTypeDAO.getInstance().insertPropertyType(pt);
		}
		return pt;
	}
	// PropertyType methods end

	// Note method begins

	/**
	 * Method is used to retrieve note from database, if such exist
	 * 
	 * @param entityId    - id of an entity whose note is to be retrieved
	 * @param entityTable - type of entity
	 * @return note assigned to given entity
	 */
	public Note selectNote(Long entityId, Entity.Table entityTable) {
		return NoteDAO.getInstance().selectNote(entityId, entityTable);
	}

	/**
	 * Method is used to retrieves list of all notes assigned to given entity.
	 * 
	 * @param entityId    - id of an entity which is to be retrieved
	 * @param entityTable - id representing type of entity
	 *
	 * @return list of notes assigned to given entity
	 */
	public List<Note> selectNoteList(Long entityId, Entity.Table entityTable) {
		return NoteDAO.getInstance().selectNoteList(entityId, entityTable);
	}

	/**
	 * Method is used to add note object to database. Method also sets time of
	 * modification of given entity, this action and current user.
	 * 
	 * @param entityId - id of an entity to which the note is assigned
	 * @param user     - user who performs this operation
	 * @param table    - type of entity to which the note is assigned
	 * @return the added note
	 */
	public Note insertNote(Long entityId, User user, Entity.Table table) {
		Note note = Root.getInstance().getLogic().getEntityFactory().createNote(entityId, table, user.getId(),
				user.getLanguage());
		NoteDAO.getInstance().insertNote(note);
		// Reads the entity back from the stored note, so the stamp follows whatever entity the
		// factory assigned.
		updateEntity(note.getEntityId(), note.getEntityTable(), user.getId());
		return note;
	}

	/**
	 * Method is used to update existing note in the database. Method also sets time
	 * of modification of given entity, this action and current user.
	 * 
	 * @param note     - note to be updated
	 * @param language - language of note's text
	 * @param text     - text of note to be added
	 * @param userId   - user who performs this operation
	 */
	public void updateNote(Note note, Language language, String text, Long userId) {
		note.setLanguage(language, userId);
		note.setText(text, userId);
		NoteDAO.getInstance().updateNote(note);
		updateEntity(note.getEntityId(), note.getEntityTable(), userId);
	}

	/**
	 * Method is used to remove note from the database. Method also sets time of
	 * modification of given entity, this action and current user.
	 * 
	 * @param delete - note to be deleted from database
	 * @param userId - user who performs this operation
	 */
	public void deleteNote(Note delete, Long userId) {
		// The owner is stamped before the note is deleted, while the note's entity reference is
		// still readable from the stored object.
		updateEntity(delete.getEntityId(), delete.getEntityTable(), userId);
		NoteDAO.getInstance().deleteNote(delete);
	}
	// Note methods end

	// Property methods begin
	public Property selectProperty(Long entityId, Entity.Table table) {
		return PropertyDAO.getInstance().selectProperty(entityId, table);
	}

	/**
	 * Method is used to retrieve property of given entity with given name
	 * 
	 * @param entityId - id of the entity whose properties are to be returned
	 * @param table    - type of entity whose properties are to be returned
	 * @param name     - name of property
	 * @return returns the property of given name assigned to given entity
	 */
	public Property selectProperty(Long entityId, Entity.Table table, String name) {
		return PropertyDAO.getInstance().selectProperty(entityId, table, name);
	}

	/**
	 * Method is used to retrieves list of all properties assigned to given entity.
	 * 
	 * @param entityId    - id of the entity whose properties are to be returned
	 * @param entityTable - type of entity whose properties are to be returned
	 * @return returns the list of all properties assigned to given entity
	 */
	public List<Property> selectPropertyList(Long entityId, Entity.Table entityTable) {
		return PropertyDAO.getInstance().selectPropertyList(entityId, entityTable);
	}

	/**
	 * Method is used to add property to database. Method also sets time of
	 * modification of given entity, this action and current user.
	 * 
	 * @param type     - type of new property
	 * @param entityId - ID of an entity property is added to
	 * @param userId   - user who performs this operation
	 * @param table    - type of the entity into which property is added
	 * @return the added property
	 */
	public Property insertProperty(PropertyType type, Long entityId, Long userId, Entity.Table table) {
		Property result = Root.getInstance().getLogic().getEntityFactory().createProperty(type, entityId, table,
				userId);
		PropertyDAO.getInstance().insertProperty(result);
		updateEntity(result.getEntityId(), result.getEntityTable(), userId);
		return result;
	}

	/**
	 * Method is used to update property from database. Method also sets time of
	 * modification of given entity, this action and current user.
	 * 
	 * @param update   - property to be updated
	 * @param language - language of new property
	 * @param text     - text of new property
	 * @param type     - type of new property
	 * @param userId   - user who performs this operation
	 */
	public void updateProperty(Property update, Language language, String text, PropertyType type, Long userId) {
		update.setLanguage(language, userId);
		update.setText(text, userId);
		update.setPropertyType(type, userId);

		PropertyDAO.getInstance().updateProperty(update);
		updateEntity(update.getEntityId(), update.getEntityTable(), userId);
	}

	/**
	 * Method is used to delete property from database. Method also sets time of
	 * modification of given entity, this action and current user.
	 * 
	 * @param property - property to be removed from database
	 * @param userId   - user who performs this operation
	 */
	public void deleteProperty(Property property, Long userId) {
		// The owner is stamped before the property row is removed, in the same order as
		// deleteNote.
		updateEntity(property.getEntityId(), property.getEntityTable(), userId);
		PropertyDAO.getInstance().deleteProperty(property);
	}

	// Property methods end

	// Update methods

	private void updateEntity(Long entityId, Entity.Table table, Long userId) {
		switch (table) {
		case VARIANT:
			updateVariant(entityId, userId);
			break;
		case UNIT:
			updateUnit(entityId, userId);
			break;
		case DOCUMENT:
			updateDocument(entityId, userId);
			break;
		default:
			break;
		}
	}

	// methods for handling user privilages

	/**
	 * Method is used to verify if user may update quality level of variant: only
	 * editors who created the variant or may update it by a translation request
	 * 
	 * @param user    - user to be verified
	 * @param variant - variant to verify against
	 * @return true if user may update variant's quality level, false otherwise
	 */
	public boolean canUpdateQualityLevel(User user, Variant variant) {
		// Only editors pass. Unlike canUpdateExceptQualityLevel, the variant's current quality
		// level is not consulted here.
		return user.getRole() == Role.EDITOR
				&& (variant.getCreatingUserId().equals(user.getId()) || TranslationRequestFacade.getInstance()
						.isEntityIsUpdatable(variant.getId(), Entity.Table.VARIANT, user));
	}

	/**
	 * Method is used to verify if user may update variant: user has to be its
	 * creator or may update it by a translation request, and the variant's quality
	 * level has to allow updates
	 * 
	 * @param user    - user to be verified
	 * @param variant - variant to verify
	 * @return true if user may update given variant, false otherwise
	 */
	public boolean canUpdateExceptQualityLevel(User user, Variant variant) {
		return (Objects.equals(user.getId(), variant.getCreatingUserId())
				|| TranslationRequestFacade.getInstance().isEntityIsUpdatable(variant.getId(), Entity.Table.VARIANT,
						user))
				&& Util.isUnitUpdatable(variant.getQualityLevel());
	}

	/**
	 * Method is used to check if user can update given unit. User can update the
	 * whole unit only if can update all variants assosiated to the unit.
	 * 
	 * @param user - user to be verified
	 * @param unit - unit to verify
	 * @return true if user may update given unit, false otherwise
	 */
	public boolean canUpdate(User user, Unit unit) {
		return canUpdateAllVariants(user, unit);
	}

	/**
	 * The user must own the unit or have it updatable through a translation request. In addition,
	 * every variant must pass canUpdateExceptQualityLevel. A unit with no variants needs only the
	 * first check.
	 */
	private boolean canUpdateAllVariants(User user, Unit unit) {
		// The equals call is made on the unit's creating user id, so that id must not be null
		// here.
		if (!unit.getCreatingUserId().equals(user.getId()) && !TranslationRequestFacade.getInstance()
				.isEntityIsUpdatable(unit.getId(), Entity.Table.UNIT, user)) {
			return false;
		}
		for (Variant variant : VariantDAO.getInstance().selectVariantList(unit.getId())) {
			if (!canUpdateExceptQualityLevel(user, variant)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Method is used to identify if user may update or delete document
	 * 
	 * @param user     - user to be verified
	 * @param document - document to verify
	 * @param taskList - translation tasks of the user
	 * @return true if user may update given document, false otherwise
	 */
	public boolean canUpdate(User user, Document document, List<TranslationTask> taskList) {
		// The rules depend on whether packages are turned off in the view. Roles not handled by
		// either branch fall through to the final true.
		if (!Root.getInstance().getView().isTurnOffPackages()) {
			if (user.getRole().equals(Role.USER)) {
				return true;
			}
			if (user.getRole().equals(Role.EDITOR)) {
				if (document.getCreatingUserId().equals(user.getId())) {
					return true;
				}
				boolean canUpdate = false;
				// Any executed task on this document grants editing. The loop does not stop at the
				// first match, but the result is the same.
				for (TranslationTask task : taskList) {
					if (task.getDocumentId().equals(document.getId())
							&& (task.getTaskStatus().equals(TaskStatus.EXECUTED))) {
						canUpdate = true;
					}
				}
				return canUpdate;
			}
		} else {
			if (user.getRole().equals(Role.USER)) {
				return (document.getCreatingUserId().equals(user.getId()));
			}
			if (user.getRole().equals(Role.EDITOR)) {
				return true;
			}
		}
		return true;

	}

	public boolean canUpdateDocumentType(User user, Document document) {
		UnitFilter filter = new UnitFilter();
		filter.setDocumentId(document.getId());
		int unitCount = UnitDAO.getInstance().selectUnitCount(filter);

		// Requires that the document is deletable through translation requests, that its id is
		// neither 1 nor 2, and that it has no units at all.
		return TranslationRequestFacade.getInstance().isDocumentDeletable(document)
				&& (document.getId() != 2 && document.getId() != 1 && unitCount == 0);
	}

	public boolean canUpdate(User user, Note note) {
		return Objects.equals(user.getId(), note.getCreatingUserId());
	}

	// following methods indirectly update another entity parent by reference pointed
	// in argument

	private void updateVariant(Long variantId, Long userId) {
		Variant variant = VariantDAO.getInstance().selectVariant(variantId);
		variant.update(userId);
		VariantDAO.getInstance().updateVariant(variant);
		updateUnit(variant.getUnitId(), userId);
	}

	private void updateUnit(Long unitId, Long userId) {
		Unit unit = UnitDAO.getInstance().selectUnit(unitId);
		unit.update(userId);
		UnitDAO.getInstance().updateUnit(unit);
		updateDocument(unit.getDocumentId(), userId);
	}

	/**
	 * A unit without a document id stops the cascade here, without failing.
	 */
	private void updateDocument(Long documentId, Long userId) {
		if (documentId != null) {
			Document document = DocumentDAO.getInstance().selectDocument(documentId);
			document.update(userId);
			DocumentDAO.getInstance().updateDocument(document);
		}
	}

	// method to insert changed units, for incremental import
	private void insertChangedUnit(long id, String path, DocumentType documentType) {
		List<Property> propertyList = PropertyDAO.getInstance().selectPropertyList(id, Entity.Table.UNIT,
				"tu-external-id");
		ChangedUnit cu = null;
		// Equivalent to an isEmpty check.
		if (propertyList.iterator().hasNext()) {

			for (Property p : propertyList) {
				cu = new ChangedUnit(id, documentType, p.getText(), path);
				ChangedUnitDAO.getInstance().insertChangedUnitId(cu);
			}
		} else {
			cu = new ChangedUnit(id, documentType, null, path);
			ChangedUnitDAO.getInstance().insertChangedUnitId(cu);
		}

	}

	/**
	 * Method is used to complete task i.e. assigns seleceted level of translation
	 * quality to all variants in target language made in given document.
	 * 
	 * @param task   - task to be completed
	 * @param userId - user who performs this operation
	 */
	public void completeTask(TranslationTask task, Long userId) {
		// get all documents units id
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setDocumentId(task.getDocumentId());
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFilter);
		// Units are loaded once into a map so each changed-unit record can read its package name
		// without a query per variant.
		HashMap<Long, Unit> unitMap = createUnitMap(unitIdList);
		// get all documents variants
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.setUnitIdList(unitIdList);
		variantFilter.addLanguageId(task.getTranslationCompetence().getTrgLanguageId());
		List<Variant> variantList = VariantDAO.getInstance().selectVariantList(variantFilter);
		// update variant quality level and creating user id
		Document document = selectDocument(task.getDocumentId());
		for (Variant v : variantList) {
			v.setQualityLevel(task.getTranslationCompetence().getTrgQualityLevel(), userId);
			v.setCreatingUserId(userId);
			VariantDAO.getInstance().updateVariant(v);
			updateUnit(v.getUnitId(), userId);
			// The map lookup relies on every variant's unit being among the units loaded for this
			// document, which the variant filter on the same unit ids ensures.
			insertChangedUnit(v.getUnitId(), unitMap.get(v.getUnitId()).getPackageName(), document.getDocumentType());
		}
	}

	/**
	 * Creates {@link HashMap} used to refer to units by their IDs
	 * 
	 * @param unitIds - IDs of units to be put into map
	 * @return map of units keyed by unit ID
	 */
	private HashMap<Long, Unit> createUnitMap(List<Long> unitIds) {
		List<Unit> units = UnitDAO.getInstance().selectUnitList(unitIds);
		Iterator<Unit> unitIterator = units.iterator();
		HashMap<Long, Unit> unitMap = new HashMap<Long, Unit>();
		while (unitIterator.hasNext()) {
			Unit u = unitIterator.next();
			unitMap.put(u.getId(), u);
		}
		return unitMap;
	}

	/**
	 * Method is used to remember recognized document's language, assignment is
	 * made only to those document's variants which do not have any assigned
	 * language yet
	 * 
	 * @param documentId         - document id
	 * @param recognizedLanguage - recognized language
	 * @param userId             - user related to operation
	 */
	public void setRecognizedLanguage(Long documentId, String recognizedLanguage, Long userId) {
		// The recognized code is checked with an empty country first. The language is then
		// reloaded by code alone.
		if (languageExists(recognizedLanguage, "")) {
			Language language = LanguageDAO.getInstance().selectLanguage(recognizedLanguage);
			UnitFilter unitFiler = new UnitFilter();
			unitFiler.setDocumentId(documentId);
			List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFiler);
			VariantFilter variantFilter = new VariantFilter();
			variantFilter.setUnitIdList(unitIdList);
			List<Variant> variantList = VariantDAO.getInstance().selectVariantList(variantFilter);
			for (Variant variant : variantList) {
				// Only variants with no language, or with a language whose code is empty, are
				// assigned the recognized language. Other variants are left as they are.
				if (variant.getLanguage() == null || variant.getLanguage().getCode().equals("")) {
					variant.setLanguage(language, userId);
					VariantDAO.getInstance().updateVariant(variant);
				}
			}
		}
	}

	public String getDataType(long documentId) {
		String type = null;
		UnitFilter unitFiler = new UnitFilter();
		unitFiler.setDocumentId(documentId);
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFiler);
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.setUnitIdList(unitIdList);
		List<Variant> variantList = VariantDAO.getInstance().selectVariantList(variantFilter);
		for (Variant variant : variantList) {
			String dt = variant.getDataType().getName();
			if ("plaintext".equals(dt)) {
				if (type != null && !type.equals("plaintext")) {
					return null;
				} else {
					type = "plaintext";
				}
			}
			if (dt.indexOf("x-base64-") != -1) {
				if (type != null && !type.equals("x-base64-")) {
					return null;
				} else {
					type = "x-base64-";
				}
			}
		}

		return type;
	}

	public static List<Unit> getTopUnits(UnitFilter filter, PropertyType pt) {
		List<Unit> topUnitList = new ArrayList<Unit>();
		List<String> valueList = new ArrayList<String>();
		try {
			List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(filter);
			for (Long uid : unitIdList) {
				String value = PropertyDAO.getInstance().selectPropertyText(uid, Entity.Table.UNIT, pt.getName());
				if (value != null) {
					if (!valueList.contains(value)) {
						valueList.add(value);
					}
				}
			}
			UnitFilter uf = new UnitFilter();
			uf.setDocumentId(filter.getDocumentId());
			uf.setPropertyTypeId(pt.getId());

			for (String value : valueList) {
				uf.setPropertyText(value);
				// Offset 0 and limit 1 take just the first unit in the default ascending order for
				// each value.
				List<Unit> uList = UnitDAO.getInstance().selectUnitList(uf, 0, 1);
				if (uList.size() > 0)
					topUnitList.add(uList.get(0));
			}
		} catch (PropertyTypeNotFoundException e) {
			return null;
		}
		return topUnitList;
	}

	public static List<Unit> getTopUnits2(UnitFilter filter, String propertyName) {
		List<Unit> topUnitList = new ArrayList<Unit>();
		List<String> valueList = new ArrayList<String>();
		try {
			PropertyType pt = PropertyTypeDAO.getInstance().selectPropertyType(propertyName);
			// Called with limit 0, and all returned units are walked.
			List<Unit> unitList = UnitDAO.getInstance().selectUnitList(filter, 0, 0);
			for (Unit unit : unitList) {
				Property p = TranslationMemoryFacade.getProperty("tu-external-anchor", unit.getId(),
						Entity.Table.UNIT);
				if (p != null) {
					String value = p.getText();
					if (!valueList.contains(value)) {
						valueList.add(value);
					}
				}

			}
			UnitFilter uf = new UnitFilter();
			uf.setDocumentId(filter.getDocumentId());
			uf.setPropertyTypeId(pt.getId());
			for (String vp : valueList) {
				uf.setPropertyText(vp);
				List<Unit> uList = UnitDAO.getInstance().selectUnitList(uf, 0, 1);
				if (uList.size() > 0)
					topUnitList.add(uList.get(0));
			}
		} catch (PropertyTypeNotFoundException e) {
			return null;
		}
		return topUnitList;
	}

	private static Property getProperty(String propertyTypeName, Long entityId, Entity.Table table) {
		Property property = null;
		PropertyType propertyType = PropertyTypeDAO.getInstance().selectPropertyType(propertyTypeName);
		List<Property> propertyList = PropertyDAO.getInstance().selectPropertyList(entityId, table);
		for (Property p : propertyList) {
			if (Objects.equals(p.getPropertyType().getId(), propertyType.getId())) {
				property = p;
				break;
			}
		}
		return property;
	}

	/**
	 * Method is used to obtain list of all units assigned to same top unit to which
	 * given unit is assigned.
	 * 
	 * @param unit - unit whose top unit is used
	 * @return list of IDs of units assigned to the same top unit
	 */
	public static List<Long> getSubUnitsIdList(Unit unit) {
		List<Long> subUnitsIdList = new ArrayList<Long>();
		Property property = getProperty("tu-external-anchor", unit.getId(), Entity.Table.UNIT);
		UnitFilter filter = new UnitFilter();
		filter.setDocumentId(unit.getDocumentId());
		filter.setPropertyText(property.getText());
		filter.setPropertyTypeId(property.getPropertyType().getId());
		subUnitsIdList = UnitDAO.getInstance().selectUnitIdList(filter);
		return subUnitsIdList;
	}

	public boolean complementaryUnitListExists(Pair<Unit, Property> top, Long trgLanguageId) {
		UnitFilter uf = new UnitFilter();
		uf.setDocumentId(top.first.getDocumentId());
		uf.getVariantFilter().addLanguageId(trgLanguageId);
		uf.setPropertyTypeId(top.second.getPropertyType().getId());
		uf.setPropertyText(top.second.getText());
		List<Unit> unitList = UnitDAO.getInstance().selectUnitList(uf, 0, 1);
		if (unitList.size() > 0)
			return true;
		return false;
	}

	public List<Long> selectDocumentIdList(UnitFilter filter) {
		return DocumentDAO.getInstance().selectDocumentIdList(filter);
	}

	public boolean unitsExists(UnitFilter filter) {
		return UnitDAO.getInstance().unitsExists(filter);
	}

	public String getContractContent(Long docId, String srcLangCode) {
		// Concatenates, without separators, the segment content of every source-language variant
		// in the document. A document without units gives an empty string.
		StringBuilder sb = new StringBuilder(0);
		Language srcLang = LanguageDAO.getInstance().selectLanguage(srcLangCode);
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setDocumentId(docId);
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFilter);

		// This skips the variant query when there are no unit ids.
		if (unitIdList.size() > 0) {
			VariantFilter variantFilter = new VariantFilter();
			variantFilter.setUnitIdList(unitIdList);
			variantFilter.addLanguageId(srcLang.getId());

			List<Variant> variantList = VariantDAO.getInstance().selectVariantList(variantFilter);

			for (Variant variant : variantList) {
				sb.append((variant.getSegment().getContent()));
			}
		}

		return sb.toString();
	}

	public List<Long> getSrcLanguageIdList(Long docId) {
		return DocumentDAO.getInstance().getSrcLanguageList(docId);
	}

}
