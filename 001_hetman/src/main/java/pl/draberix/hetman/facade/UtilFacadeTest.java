/*
 * Runs the facade layer end to end through JUnit tests. Each test takes the
 * TranslationMemoryFacade, AuthorizationFacade or UtilFacade singleton, writes rows, reads them
 * back, and asserts that the reads match the writes. All tests share one store, so each creates
 * its own rows and deletes them at the end to keep counts stable for the others. They depend on
 * preloaded data: the users "hetman" and "test", a data type and a property type with id 1, and a
 * fixed number of languages. Cleanup runs only when every earlier assertion in the same test has
 * passed.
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

public class UtilFacadeTest {


	/**
	 * Number of languages the store should hold once the temporary language has been deleted; both
	 * the list size and the count query are compared with it, so it must track the preloaded
	 * language set.
	 */
	static final int LANGUAGE_LIST_SIZE = 5;
	
	@Test
	public void getVersion() {			
		// No assertion: the test passes as long as reading the version through the facade does not
		// throw.
		UtilFacade.getInstance().getVersion();	
	}

	/**
	 * Takes one language through insert as "xx"/"xx", lookup by id and by code pair, rename to
	 * "zz"/"zz", and delete.
	 */
	@Test
	public void insertSelectUpdateDeleteLanguage() {	
		//insert
		Language language = TranslationMemoryFacade.getInstance().insertLanguage("xx", "xx");			
		//select by id
		assertEquals(language, TranslationMemoryFacade.getInstance().selectLanguage(language.getId()));
		//select by language and country
		assertEquals(language, TranslationMemoryFacade.getInstance().selectLanguage("xx", "xx"));
		//update
		TranslationMemoryFacade.getInstance().updateLanguage(language, "zz", "zz");			
		// Checks the object passed to update rather than a re-selected row, so it passes only if
		// updateLanguage changes the given instance.
		assertEquals(language.getCountry(), "zz");
		//aktywny
		boolean isActive = TranslationMemoryFacade.getInstance().checkIfActiveLanguage(language);
		// A freshly inserted language is expected to be inactive.
		assertEquals(Boolean.FALSE, isActive);
		//is language exists
		boolean isExists = TranslationMemoryFacade.getInstance().languageExists(language.getLanguage(), language.getCountry());
		// The lookup uses values read back from the object, so it searches for the renamed
		// "zz"/"zz" pair rather than the original "xx"/"xx".
		assertEquals(Boolean.TRUE, isExists);
		//delete
		TranslationMemoryFacade.getInstance().deleteLanguage(language);	
		//select list
		assertEquals(Integer.valueOf(LANGUAGE_LIST_SIZE), Integer.valueOf(TranslationMemoryFacade.getInstance().selectLanguageList().size()));		
		//select count
		assertEquals(Integer.valueOf(LANGUAGE_LIST_SIZE), Integer.valueOf(TranslationMemoryFacade.getInstance().selectLanguageCount()));		
	}	


	/**
	 * Adds one extra variant to a new unit, updates its quality level to HIGH and checks the
	 * stored value, then deletes the variant before the unit.
	 */
	@Test
	public void insertSelectUpdateDeleteVariant() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");		
		//insert unit
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2L, 0D, user);		
		//insert
		Variant variant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());			
		//select by id
		assertEquals(variant, TranslationMemoryFacade.getInstance().selectVariant(variant.getId()));
		//select list
		VariantFilter filter = new VariantFilter();
		filter.setUnitId(unit.getId());		
		List<Variant> list = TranslationMemoryFacade.getInstance().selectVariantList(filter);
		// Expected size 3: the two variants created with the unit plus the one inserted above, all
		// matched by the unit-id filter.
		assertEquals(Integer.valueOf(3), Integer.valueOf(list.size()));		
		//update
		TranslationMemoryFacade.getInstance().updateVariant(variant, variant.getLanguage(), QualityLevel.HIGH, variant.getSegment().getWholeSegment(), variant.getDataType(), variant.getChangingUserId());	
		//select updated
		Variant updatedVariant = TranslationMemoryFacade.getInstance().selectVariant(variant.getId());				
		//new quality level
		assertEquals(QualityLevel.HIGH, updatedVariant.getQualityLevel());
		//delete
		TranslationMemoryFacade.getInstance().deleteVariant(variant, user.getId());	
		//delete unit
		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());		
	}	

	/**
	 * Checks that the unit list grows by one after insert and shrinks by one after delete, and
	 * that the count query, the full list and the offset query agree.
	 */
	@Test
	public void insertSelectUpdateDeleteUnit() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		//select user
		User otherUser = AuthorizationFacade.getInstance().selectUser("test");
		//search filter
		UnitFilter unitFilter = new UnitFilter();
		//select list before insert
		List<Unit> beforeList = TranslationMemoryFacade.getInstance().selectUnitList(unitFilter, 0, Integer.MAX_VALUE);
		//insert		
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2L, 0D, user);
		//select by id
		assertEquals(unit, TranslationMemoryFacade.getInstance().selectUnit(unit.getId()));
		//select list after insert
		List<Unit> afterList = TranslationMemoryFacade.getInstance().selectUnitList(unitFilter, 0, Integer.MAX_VALUE);
		//check list size
		assertEquals(Integer.valueOf(beforeList.size() + 1), Integer.valueOf(afterList.size()));
		//select count
		int count = TranslationMemoryFacade.getInstance().selectUnitCount(unitFilter);
		//check select list size
		int size = TranslationMemoryFacade.getInstance().selectUnitList(unitFilter, 0, Integer.MAX_VALUE).size();
		// Page bounds 0 and Integer.MAX_VALUE fetch every matching unit, so the list size must
		// equal the count for the same empty filter.
		assertEquals(Integer.valueOf(size), Integer.valueOf(count));
		//offset of last
		Unit lastUnit = afterList.get(afterList.size() - 1);		
		// The last element of the full list should sit at zero-based offset count - 1; with 10
		// matching units the query must return 9.
		long offset = TranslationMemoryFacade.getInstance().selectUnitOffset(lastUnit, unitFilter);
		//check offset
		assertEquals(Long.valueOf(count - 1), Long.valueOf(offset));			
		//update
		TranslationMemoryFacade.getInstance().updateUnit(unit, unit.getSourceLanguage(), unit.getSegmentType(), otherUser.getId());	
		//select updated
		Unit updatedUnit = TranslationMemoryFacade.getInstance().selectUnit(unit.getId());			
		//new changing user
		assertEquals(otherUser.getId(), updatedUnit.getChangingUserId());	
		//delete
		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());	
		//select list after delete
		List<Unit> deleteList = TranslationMemoryFacade.getInstance().selectUnitList(unitFilter, 0, Integer.MAX_VALUE);		
		// size was measured after the insert, so removing the unit must leave exactly size - 1
		// units.
		assertEquals(Integer.valueOf(size - 1), Integer.valueOf(deleteList.size()));		
	}	

	/**
	 * The document is inserted with null as its second argument, and only insert, select by id and
	 * delete are checked.
	 */
	@Test
	public void insertSelectUpdateDeleteDocument() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		//insert
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);			
		//select by id 
		assertEquals(document, TranslationMemoryFacade.getInstance().selectDocument(document.getId()));
		//delete
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);		
	}	

	@Test
	public void insertSelectUpdateDataType() {	
		// Needs a preloaded data type with id 1; the id read back must be 1.
		assertEquals(TranslationMemoryFacade.getInstance().selectDataType(1L).getId(), Long.valueOf(1L));	
	}		
	
	@Test
	public void insertSelectUpdatePropertyType() {	
		//select
		PropertyType propertyType = TranslationMemoryFacade.getInstance().selectPropertyType(1L);
		// Needs a preloaded property type with id 1, as the property test below does.
		assertEquals(Long.valueOf(1L), propertyType.getId());
	}			
	
	/**
	 * A note attaches to an entity through its id plus an Entity.Table tag, so a document is
	 * created first to own the note and is removed after it.
	 */
	@Test
	public void insertSelectUpdateNote() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		//insert document
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);		
		//insert note
		Note note = TranslationMemoryFacade.getInstance().insertNote(document.getId(), user, Entity.Table.DOCUMENT);			
		//select by id and table
		assertEquals(note, TranslationMemoryFacade.getInstance().selectNote(note.getId(), note.getEntityTable()));
		//select document list
		List<Note> notes = TranslationMemoryFacade.getInstance().selectNoteList(document.getId(), Entity.Table.DOCUMENT);
		// The document was created in this test, so its note list holds only the note just
		// inserted.
		assertEquals(Integer.valueOf(1), Integer.valueOf(notes.size()));
		//update
		TranslationMemoryFacade.getInstance().updateNote(note, note.getLanguage(), "text", note.getChangingUserId());	
		//select updated
		assertEquals("text", TranslationMemoryFacade.getInstance().selectNote(note.getId(), note.getEntityTable()).getText());			
		//delete note
		TranslationMemoryFacade.getInstance().deleteNote(note, user.getId());	
		//delete document
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);	
	}

	/**
	 * Follows the note test's pattern: property type 1 is used for a property owned by a new
	 * document.
	 */
	@Test
	public void insertSelectUpdateProperty() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		//insert document
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);		
		//prepare
		final PropertyType propertyType = TranslationMemoryFacade.getInstance().selectPropertyType(1L);
		//insert property
		Property property = TranslationMemoryFacade.getInstance().insertProperty(propertyType, document.getId(), user.getId(), Entity.Table.DOCUMENT);			
		//select by id and table
		assertEquals(property, TranslationMemoryFacade.getInstance().selectProperty(property.getId(), Entity.Table.DOCUMENT));
		//select document properties
		List<Property> properties = TranslationMemoryFacade.getInstance().selectPropertyList(document.getId(), Entity.Table.DOCUMENT);				
		assertEquals(Integer.valueOf(1), Integer.valueOf(properties.size()));
		//update
		TranslationMemoryFacade.getInstance().updateProperty(property, property.getLanguage(), "text", property.getPropertyType(), property.getChangingUserId());	
		//select updated
		assertEquals("text", TranslationMemoryFacade.getInstance().selectProperty(property.getId(), Entity.Table.DOCUMENT).getText());			
		//delete
		TranslationMemoryFacade.getInstance().deleteProperty(property, user.getId());				
		//delete document
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);	
	}	

	/**
	 * Checks that the user who created a note, a unit and a variant passes each update permission
	 * check on them, with separate checks for variant content and for its quality level.
	 */
	@Test
	public void can() {	
		//select user
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		//insert document
		Document document = TranslationMemoryFacade.getInstance().insertDocument(user.getId(), null);		
		//insert note
		Note note = TranslationMemoryFacade.getInstance().insertNote(document.getId(), user, Entity.Table.DOCUMENT);		
		//can modify
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdate(user, note));

		//insert unit
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2L, 0D, user);		
		//can modify
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdate(user, unit));		
		
		//insert variant
		Variant variant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());			
		//can update except quality level
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdateExceptQualityLevel(user, variant));
		//can modify quality level
		assertEquals(Boolean.TRUE, TranslationMemoryFacade.getInstance().canUpdateQualityLevel(user, variant));
		
		//delete unit
		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());				
		//delete document
		TranslationMemoryFacade.getInstance().deleteDocument(document, user);		
	}	
	
}
