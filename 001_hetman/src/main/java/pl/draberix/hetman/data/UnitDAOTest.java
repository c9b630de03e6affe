/*
 * Integration tests that run UnitDAO against a live database reached through Root. They create
 * units for the "hetman" user, exercise insert, select, update and list queries, and delete the
 * units they insert.
 */
package pl.draberix.hetman.data;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;

public class UnitDAOTest {

	/**
	 * Checks that a unit read back after insert equals the inserted one; the list call only has to
	 * run without throwing.
	 */
	@Test
	public void testInsertSelectDeleteUnit() {
		
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User user = UserDAO.getInstance().selectUser("hetman");
		Unit unit = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit);
		
		Unit unit2 = UnitDAO.getInstance().selectUnit(unit.getId());
		Assert.assertEquals(true, unit.equals(unit2));

		UnitFilter unitFilter = new UnitFilter();
		UnitDAO.getInstance().selectUnitList
		(unitFilter, 0, 10);

		UnitDAO.getInstance().deleteUnit(unit);
	}

	/**
	 * Inserts three units and changes one's segment type to exercise updateUnit. It then checks
	 * that the first ten listed units are strictly ascending by document id, then by position.
	 */
	@Test
	public void testOrdering() {
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User user = UserDAO.getInstance().selectUser("hetman");
		Unit unit1 = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit1);

		Unit unit2 = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit2);

		Unit unit3 = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit3);


		unit2.setSegmentType(SegmentType.PHRASE, user.getId());
		UnitDAO.getInstance().updateUnit(unit2);

		UnitFilter unitFilter = new UnitFilter();
		// Offset 0 takes the limit-only path, adding just "limit ?" bound to 10.
		List<Unit> unitList = UnitDAO.getInstance().selectUnitList
				(unitFilter, 0, 10);

		Unit prevUnit = null;
		for(Unit currentUnit : unitList){
			if(prevUnit != null){
				// Two neighbouring units with the same document and position also fail this
				// assertion.
				Assert.assertTrue("Not ascending",
						prevUnit.getDocumentId() < currentUnit.getDocumentId()
								|| (prevUnit.getDocumentId().equals(currentUnit.getDocumentId()) && prevUnit.getDocumentPosition() < currentUnit.getDocumentPosition() ));
			}
			prevUnit = currentUnit;
		}


		UnitDAO.getInstance().deleteUnit(unit1);
		UnitDAO.getInstance().deleteUnit(unit2);
		UnitDAO.getInstance().deleteUnit(unit3);
	}
}
