/*
 * Integration tests that run DocumentDAO against the database. They rely on an existing user named
 * "hetman" and on rows with id 1 in the property type, data type, language and creation tool
 * tables. One test checks an insert, select, update and delete round trip. The other attaches
 * notes, properties, a unit and a variant to a document and checks that deleting the document
 * leaves none of them behind.
 */
package pl.draberix.hetman.data;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CreationTool;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Note;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.translators.tmx.QualityLevel;

public class DocumentDAOTest {

	/**
	 * The update writes back unchanged values, so the select after it must still equal the
	 * inserted document.
	 */
	@Test
	public void insertSelectUpdateDelete() {
		Document document = Root.getInstance().getLogic().getEntityFactory()
				.createDocument(UserDAO.getInstance().selectUser("hetman").getId(), null);
		DocumentDAO.getInstance().insertDocument(document);
		Assert.assertEquals(document, DocumentDAO.getInstance().selectDocument(document.getId()));
		DocumentDAO.getInstance().updateDocument(document);
		Assert.assertEquals(document, DocumentDAO.getInstance().selectDocument(document.getId()));
		// Saved before deletion because deleteDocument sets the document's id to null.
		Long id = document.getId();
		DocumentDAO.getInstance().deleteDocument(document);
		// After deletion, no unit may remain for the old document id.
		Assert.assertEquals(0,
				UnitDAO.getInstance().selectUnitList(id).size());
	}

	@Test
	public void cascadeRemove() {
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User user = UserDAO.getInstance().selectUser("hetman");
		Document document = entityFactory.createDocument(user.getId(), null);
		DocumentDAO.getInstance().insertDocument(document);
		// Kept because deleteDocument clears the id; the assertions at the end use these saved
		// ids.
		Long documentId = document.getId();
		Note documentNote = entityFactory.createNote(document.getId(), Entity.Table.DOCUMENT, user.getId(), user.getLanguage());
		NoteDAO.getInstance().insertNote(documentNote);
		PropertyType propertyType = PropertyTypeDAO.getInstance().selectPropertyType(Long.valueOf(1L));
		Property documentProperty = entityFactory.createProperty(propertyType, document.getId(), Entity.Table.DOCUMENT, user.getId());
		PropertyDAO.getInstance().insertProperty(documentProperty);

		Unit unit = entityFactory.createUnit(user.getId(), user.getLanguage());
		// Links the unit to the document, so deleting the document must also remove the unit.
		unit.setDocumentId(document.getId(), user.getId());
		UnitDAO.getInstance().insertUnit(unit);
		Long unitId = unit.getId();

		Note noteUnit = entityFactory.createNote(unitId, Entity.Table.UNIT, user.getId(), user.getLanguage());
		NoteDAO.getInstance().insertNote(noteUnit);
		Property propertyUnit = entityFactory.createProperty(propertyType, unitId, Entity.Table.UNIT, user.getId());
		PropertyDAO.getInstance().insertProperty(propertyUnit);

		DataType dataType = DataTypeDAO.getInstance().selectDataType(Long.valueOf(1L));
		Language language = LanguageDAO.getInstance().selectLanguage(Long.valueOf(1L));
		CreationTool creationTool = CreationToolDAO.getInstance().selectCreationTool(Long.valueOf(1L));
		// The variant belongs to the unit, giving a three-level chain of document, unit and
		// variant, each with one note and one property.
		Variant variant = entityFactory.createVariant(unit.getId(), language, "test", QualityLevel.STANDARD,
				Context.GENERAL, dataType, creationTool, user.getId(), user.getId(), new Date(), new Date());
		VariantDAO.getInstance().insertVariant(variant);
		Long variantId = variant.getId();

		Note noteVariant = entityFactory.createNote(variantId, Entity.Table.VARIANT, user.getId(), user.getLanguage());
		NoteDAO.getInstance().insertNote(noteVariant);
		Property propertyVariant = entityFactory.createProperty(propertyType, variantId, Entity.Table.VARIANT, user.getId());
		PropertyDAO.getInstance().insertProperty(propertyVariant);

		// A single deleteDocument call must clear the whole chain. Each assertion below checks one
		// kind of record at one level, by the ids saved earlier.
		DocumentDAO.getInstance().deleteDocument(document);
		Assert.assertEquals(0,
				PropertyDAO.getInstance().selectPropertyList(documentId, Entity.Table.DOCUMENT).size());
		Assert.assertEquals(0,
				NoteDAO.getInstance().selectNoteList(documentId, Entity.Table.DOCUMENT).size());
		Assert.assertEquals(0,
				UnitDAO.getInstance().selectUnitList(documentId).size());
		Assert.assertEquals(0,
				NoteDAO.getInstance().selectNoteList(unitId, Entity.Table.UNIT).size());
		Assert.assertEquals(0,
				PropertyDAO.getInstance().selectPropertyList(unitId, Entity.Table.UNIT).size());
		Assert.assertEquals(0,
				VariantDAO.getInstance().selectVariantList(unitId).size());
		Assert.assertEquals(0,
				NoteDAO.getInstance().selectNoteList(variantId, Entity.Table.VARIANT).size());
		Assert.assertEquals(0,
				PropertyDAO.getInstance().selectPropertyList(variantId, Entity.Table.VARIANT).size());

	}

}
