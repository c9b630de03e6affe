/*
 * JUnit tests that drive TranslationMemoryFacade against the live database, one entity kind per
 * test. Each test creates its own rows, reads them back by id or filter, updates one field, checks
 * the stored value and deletes what it made, removing child rows before their parent. The tests
 * rely on seeded rows: the users "hetman" and "test", data type 1, property type 1, and
 * LANGUAGE_LIST_SIZE languages. Because some tests count rows, rows added elsewhere or left behind
 * by a failed run change the expected numbers.
 */
package pl.draberix.hetman.facade;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Note;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.translators.tmx.QualityLevel;

public class TranslationMemoryFacadeTest {
	/**
	 * The number of languages expected after the temporary language from the language test is
	 * deleted, so it must equal the seeded language count.
	 */
	static final int LANGUAGE_LIST_SIZE = 5;
	@Test
	public void insertSelectUpdateDeleteLanguage() {
		Language language = TranslationMemoryFacade.getInstance().insertLanguage("xx", "xx");
		assertEquals(language, TranslationMemoryFacade.getInstance().selectLanguage(language.getId()));
		assertEquals(language, TranslationMemoryFacade.getInstance().selectLanguage("xx", "xx"));
		// The update changes the passed object: the assertion reads the country from the same
		// instance without reloading it.
		TranslationMemoryFacade.getInstance().updateLanguage(language, "zz", "zz");
		assertEquals(language.getCountry(), "zz");
		// A freshly inserted language is asserted to be inactive.
		boolean active = TranslationMemoryFacade.getInstance().checkIfActiveLanguage(language);
		assertEquals(Boolean.FALSE, active);
		// The existence check uses the updated "zz" values, so it also confirms that the update
		// reached the store.
		boolean exists = TranslationMemoryFacade.getInstance().languageExists(language.getLanguage(), language.getCountry());
		assertEquals(Boolean.TRUE, exists);
		TranslationMemoryFacade.getInstance().deleteLanguage(language);
		// The list size and the count must agree, and both must return to the seeded total once
		// the temporary language is deleted.
		assertEquals(Integer.valueOf(LANGUAGE_LIST_SIZE), Integer.valueOf(TranslationMemoryFacade.getInstance().selectLanguageList().size()));
		assertEquals(Integer.valueOf(LANGUAGE_LIST_SIZE), Integer.valueOf(TranslationMemoryFacade.getInstance().selectLanguageCount()));
	}

	@Test
	public void insertSelectUpdateDeleteVariant() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2l, 0, user);
		// insertUnitWith2Variants plus this insert gives the unit three variants, which is the 3
		// checked below.
		Variant firstVariant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());

		assertEquals(firstVariant, TranslationMemoryFacade.getInstance().selectVariant(firstVariant.getId()));
		VariantFilter filter = new VariantFilter();
		filter.setUnitId(unit.getId());
		List<Variant> variantList = TranslationMemoryFacade.getInstance().selectVariantList(filter);
		assertEquals(Integer.valueOf(3), Integer.valueOf(variantList.size()));

		// update method
		TranslationMemoryFacade.getInstance().updateVariant(firstVariant, firstVariant.getLanguage(),
				QualityLevel.HIGH, firstVariant.getSegment().getWholeSegment(), firstVariant.getDataType(), firstVariant.getChangingUserId());

		// The variant is reloaded so that the check sees the stored quality level and not the
		// in-memory object passed to updateVariant.
		Variant variantFromDb = TranslationMemoryFacade.getInstance().selectVariant(firstVariant.getId());
		assertEquals(QualityLevel.HIGH, variantFromDb.getQualityLevel());
		TranslationMemoryFacade.getInstance().deleteVariant(firstVariant, user.getId());

		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());
	}


	@Test
	public void insertSelectUpdateDeleteUnit() {
		User hetman = AuthorizationFacade.getInstance().selectUser("hetman");
		User test = AuthorizationFacade.getInstance().selectUser("test");
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2l, 0, hetman);
		assertEquals(unit, TranslationMemoryFacade.getInstance().selectUnit(unit.getId()));
		UnitFilter filter = new UnitFilter();
		// Offset 0 with limit 1 returns a single unit; the table has at least one because of the
		// insert above.
		List<Unit> unitList = TranslationMemoryFacade.getInstance().selectUnitList(filter, 0, 1);
		assertEquals(Integer.valueOf(1), Integer.valueOf(unitList.size()));
		int unitCount = TranslationMemoryFacade.getInstance().selectUnitCount(filter);
		// Integer.MAX_VALUE as the limit fetches every row, so the count query must match the full
		// list size.
		int unitTableSize = TranslationMemoryFacade.getInstance().selectUnitList(filter, 0, Integer.MAX_VALUE).size();
		assertEquals(Integer.valueOf(unitTableSize), Integer.valueOf(unitCount));
		// select unit offset
		unitList = TranslationMemoryFacade.getInstance().selectUnitList(filter, 0, 100);
		// The expected offset unitCount - 1 holds only while the table has at most 100 units, so
		// that the last unit of the first page is the last unit overall; for example, 40 units
		// give index 39 and offset 39.
		Unit lastUnit = unitList.get(unitList.size() - 1);
		long unitOffset = TranslationMemoryFacade.getInstance().selectUnitOffset(lastUnit, filter);
		assertEquals(Long.valueOf(unitCount - 1), Long.valueOf(unitOffset));
		// update method
		TranslationMemoryFacade.getInstance().updateUnit(unit, unit.getSourceLanguage(), unit.getSegmentType(), test.getId());
		// The changing user id is now the id of the user "test".
		assertEquals(test.getId(), TranslationMemoryFacade.getInstance().selectUnit(unit.getId()).getChangingUserId());

		// Deleting the inserted unit must shrink the full list by exactly one compared with
		// unitTableSize, which was measured while the unit existed.
		TranslationMemoryFacade.getInstance().deleteUnit(unit, hetman.getId());
		unitCount = TranslationMemoryFacade.getInstance().selectUnitList(filter, 0, Integer.MAX_VALUE).size();
		assertEquals(Integer.valueOf(unitTableSize - 1), Integer.valueOf(unitCount));
	}

	@Test
	public void insertSelectUpdateDeleteDocument() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);
		// Equality of the inserted and reloaded document is all this test checks; there is no
		// update step.
		assertEquals(document, TranslationMemoryFacade.getInstance().selectDocument(document.getId()));
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);
	}

	@Test
	public void insertSelectUpdateDataType() {
		// Relies on data type 1 existing; the id read back must equal the one requested.
		assertEquals(TranslationMemoryFacade.getInstance().selectDataType(1l).getId(), Long.valueOf(1l));
	}

	@Test
	public void insertSelectUpdatePropertyType() {
		PropertyType propertyType = TranslationMemoryFacade.getInstance().selectPropertyType(1l);
		assertEquals(Long.valueOf(1l), propertyType.getId());
	}

	@Test
	public void insertSelectUpdateNote() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);
		// The note hangs off the document through the DOCUMENT table tag, and the same tag is
		// passed to read it back, so one document with one note gives a list of size 1.
		Note note = TranslationMemoryFacade.getInstance().insertNote(document.getId(), user, Entity.Table.DOCUMENT);
		assertEquals(note, TranslationMemoryFacade.getInstance().selectNote(note.getId(), note.getEntityTable()));
		List<Note> noteList = TranslationMemoryFacade.getInstance().selectNoteList(document.getId(), Entity.Table.DOCUMENT);
		assertEquals(Integer.valueOf(1), Integer.valueOf(noteList.size()));

		// update method
		TranslationMemoryFacade.getInstance().updateNote(note, note.getLanguage(), "text", note.getChangingUserId());
		Note noteFromDb = TranslationMemoryFacade.getInstance().selectNote(note.getId(), note.getEntityTable());
		assertEquals("text", noteFromDb.getText());

		// The note is deleted before the document that owns it.
		TranslationMemoryFacade.getInstance().deleteNote(note, user.getId());
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);
	}

	@Test
	public void insertSelectUpdateProperty() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);

		PropertyType propertyType = TranslationMemoryFacade.getInstance().selectPropertyType(1l);
		// Property type 1 is attached to the new document, which the DOCUMENT table tag identifies
		// again in the insert, select and list calls.
		Property prop = TranslationMemoryFacade.getInstance().insertProperty(propertyType, document.getId(), user.getId(), Entity.Table.DOCUMENT);
		assertEquals(prop, TranslationMemoryFacade.getInstance().selectProperty(prop.getId(), Entity.Table.DOCUMENT));

		List<Property> propertyList = TranslationMemoryFacade.getInstance().selectPropertyList(document.getId(), Entity.Table.DOCUMENT);
		assertEquals(Integer.valueOf(1), Integer.valueOf(propertyList.size()));

		// update method
		TranslationMemoryFacade.getInstance().updateProperty(prop, prop.getLanguage(), "text", prop.getPropertyType(), prop.getChangingUserId());
		// Reloading by id and table confirms that the text "text" was stored; the other fields are
		// passed back unchanged.
		Property propertyFromDb = TranslationMemoryFacade.getInstance().selectProperty(prop.getId(), Entity.Table.DOCUMENT);
		assertEquals("text", propertyFromDb.getText());

		TranslationMemoryFacade.getInstance().deleteProperty(prop, user.getId());
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);
	}

	@Test
	public void can() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);

		Note note = TranslationMemoryFacade.getInstance().insertNote(document.getId(), user, Entity.Table.DOCUMENT);
		// Update rights are checked for the user who created each entity: first the note and the
		// unit, then the variant, where quality-level rights are checked separately from all other
		// fields.
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdate(user, note));


		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2l, 0, user);
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdate(user, unit));

		Variant variant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdateExceptQualityLevel(user, variant));
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdateQualityLevel(user, variant));

		// The variant is not deleted on its own here; only its unit and the document are removed.
		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);
	}

}
