/*
 * Inserts a tool named 'test' with version '1.0' and checks that both lookups return an equal
 * object. On a database that already holds this pair, the insert reuses the stored id instead of
 * adding a row.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.logic.CreationTool;

public class CreationToolDAOTest {
	@Test
	public void insertSelectCreationTool() {
		UserDAO.getInstance().selectUser("hetman");
		CreationTool creationTool = new CreationTool("test", "1.0");
		CreationToolDAO.getInstance().insertCreationTool(creationTool);
		CreationTool creationToolSelectedById = CreationToolDAO.getInstance().selectCreationTool(creationTool.getId());
		Assert.assertEquals(creationTool, creationToolSelectedById);
		CreationTool creationToolSelectedByNameVersion = CreationToolDAO.getInstance().selectCreationTool(creationTool.getName(), creationTool.getVersion());
		Assert.assertEquals(creationTool, creationToolSelectedByNameVersion);
	}
}
