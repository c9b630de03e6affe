package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.logic.PropertyType;

public class PropertyTypeDAOTest {

	/**
	 * A second run finds the stored "test" type, so the test also covers the existing-row path.
	 */
	@Test
	public void insertSelectPropertyType() {
		PropertyType propertyType;
		try {
			// A missing name throws, so the catch is the first-run path. Inserting there sets the
			// id that the lookups below use.
			propertyType = PropertyTypeDAO.getInstance().selectPropertyType("test");
		} catch (PropertyTypeNotFoundException e) {
			propertyType = new PropertyType("test");
			PropertyTypeDAO.getInstance().insertPropertyType(propertyType);
		}
		// Lookups by id and by name give the one cached instance.
		PropertyType selected = PropertyTypeDAO.getInstance().selectPropertyType(propertyType.getId());
		Assert.assertSame(selected, PropertyTypeDAO.getInstance().selectPropertyType("test"));
		Assert.assertTrue(PropertyTypeDAO.getInstance().selectPropertyTypeList().contains(selected));
	}

	@Test(expected = PropertyTypeNotFoundException.class)
	public void selectUnknownPropertyType() {
		// Names are never inserted on lookup, so an unknown one must throw.
		PropertyTypeDAO.getInstance().selectPropertyType("no such property type");
	}
}
