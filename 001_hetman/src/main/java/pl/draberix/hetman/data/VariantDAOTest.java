/*
 * Integration tests that run against a live database through the singleton DAOs. The first test
 * builds a unit and a variant with the entity factory for the user named "hetman". It then checks
 * insert, lookup by id, by unit and by filter, an update of the segment text, and finally deletion
 * of both rows. Each step depends on the row the previous one left.
 */
package pl.draberix.hetman.data;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.VariantFilter;

public class VariantDAOTest {

	final int LIST_SIZE = 1;
	final String TEXT = "text";

	@Test
	public void insertSelectUpdateDeleteVariant() {
		User user;
		Unit unit;
		Variant variant;
		List<Variant> variants;
		VariantFilter filter;
		EntityFactory entityFactory;

		// A user with this name must already exist; the unit and variant take their language and
		// initial quality level from it.
		user = UserDAO.getInstance().selectUser("hetman");
		entityFactory = Root.getInstance().getLogic().getEntityFactory();
		unit = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit);
		variant = entityFactory.createVariant(unit.getId(), user.getLanguage(), user.getId(),
				user.getInitialQualityLevel());
		VariantDAO.getInstance().insertVariant(variant);
		Assert.assertEquals(variant, VariantDAO.getInstance().selectVariant(variant.getId()));

		variants = VariantDAO.getInstance().selectVariantList(unit.getId());
		// LIST_SIZE is 1 because the freshly inserted unit holds only this variant.
		Assert.assertEquals(Integer.valueOf(LIST_SIZE), Integer.valueOf(variants.size()));
		filter = new VariantFilter();
		filter.setUnitId(unit.getId());
		variants = VariantDAO.getInstance().selectVariantList(filter);
		Assert.assertEquals(Integer.valueOf(LIST_SIZE), Integer.valueOf(variants.size()));

		variant.setSegment(TEXT, user.getId());
		VariantDAO.getInstance().updateVariant(variant);
		Assert.assertEquals(TEXT, VariantDAO.getInstance().selectVariant(variant.getId()).getSegment().getWholeSegment());

		VariantDAO.getInstance().deleteVariant(variant);
		UnitDAO.getInstance().deleteUnit(unit);
	}

	@Test
	public void selectVariantFromDocument() {
		// Points Util's connections at the configured test database for the DAO calls that follow.
		JdbcConnectionManager mgr = new JdbcConnectionManager(Root.getInstance().getLogic().getConfiguration().getDatabaseTestInstance());
		Util.getInstance().setConnectionManager(mgr);
		List<Long> idList = Arrays.asList(new Long[0]);
	}
}
