/*
 * Builds a document with two properties of different types and checks counting, filtering by type
 * name, first-of-type selection, update and delete. It then deletes the document and checks that
 * an unknown type name raises PropertyNotFoundException.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.User;

/**
 * Runs against a live database and needs the user "hetman" and the property types
 * "tu-external-id" and "tmx-category".
 */
public class PropertyDAOTest {

	@Test
	public void insertSelectUpdateDeleteProperty() {
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User user = UserDAO.getInstance().selectUser("hetman");
		// The document has no language.
		Document document = entityFactory.createDocument(user.getId(), null);
		DocumentDAO.getInstance().insertDocument(document);
		Property id = entityFactory.createProperty("id", PropertyTypeDAO.getInstance().selectPropertyType("tu-external-id"),
				document.getId(), Entity.Table.DOCUMENT, user.getId());
		Property category = entityFactory.createProperty("category", PropertyTypeDAO.getInstance().selectPropertyType("tmx-category"),
				document.getId(), Entity.Table.DOCUMENT, user.getId());
		// id is inserted before category, so it gets the lower id and lists first.
		PropertyDAO.getInstance().insertProperty(id);
		PropertyDAO.getInstance().insertProperty(category);
		Assert.assertEquals(2, PropertyDAO.getInstance().selectPropertyList(document.getId(), Entity.Table.DOCUMENT).size());
		// Only the tmx-category property matches the name filter.
		Assert.assertEquals(1, PropertyDAO.getInstance().selectPropertyList(document.getId(), Entity.Table.DOCUMENT, "tmx-category").size());
		Property selected = PropertyDAO.getInstance().selectProperty(document.getId(), Entity.Table.DOCUMENT, "tu-external-id");
		Assert.assertEquals(id.getId(), selected.getId());
		// Properties share the cached type instance, so even their type ids are the same object.
		Assert.assertSame(PropertyTypeDAO.getInstance().selectPropertyType("tu-external-id"), selected.getPropertyType());
		category.setText("category1", user.getId());
		PropertyDAO.getInstance().updateProperty(category);
		// Reading by the property's own id confirms that the update reached the row.
		Assert.assertEquals("category1", PropertyDAO.getInstance().selectProperty(category.getId(), Entity.Table.DOCUMENT).getText());
		PropertyDAO.getInstance().deleteProperty(category);
		// With no property of that type left, the text lookup gives null instead of throwing.
		Assert.assertNull(PropertyDAO.getInstance().selectPropertyText(document.getId(), Entity.Table.DOCUMENT, "tmx-category"));
		// The id is kept before deletion so the last query can still use it.
		Long documentId = document.getId();
		// Deleting the document removes its remaining property.
		DocumentDAO.getInstance().deleteDocument(document);
		Assert.assertEquals(0, PropertyDAO.getInstance().selectPropertyList(documentId, Entity.Table.DOCUMENT).size());
	}

	@Test(expected = PropertyNotFoundException.class)
	public void selectMissingProperty() {
		// This overload filters by type name, and no type has this name, so the list comes back
		// empty and selectProperty throws, whatever the unit with id 1 holds.
		PropertyDAO.getInstance().selectProperty(Long.valueOf(1L), Entity.Table.UNIT, "no such property type");
	}
}
