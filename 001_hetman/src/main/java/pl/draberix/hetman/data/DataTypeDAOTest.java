/*
 * Inserts a data type named "test" and checks that both cached lookups, by id and by name, return
 * an equal object afterwards.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.logic.DataType;

public class DataTypeDAOTest {

	@Test
	public void insertSelectDataType() {
		UserDAO.getInstance().selectUser("hetman");
		DataType dataType = new DataType("test");
		DataTypeDAO.getInstance().insertDataType(dataType);
		Assert.assertEquals(dataType, DataTypeDAO.getInstance().selectDataType(dataType.getId()));
		Assert.assertEquals(dataType, DataTypeDAO.getInstance().selectDataType(dataType.getName()));
	}
}
