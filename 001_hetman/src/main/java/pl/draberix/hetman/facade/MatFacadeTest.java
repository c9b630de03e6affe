/*
 * Checks that the "MAT" document TMX container returns a stored translation. It builds a unit
 * whose Polish and en-US variants hold a sentence pair, asks the container to translate the Polish
 * text, expects the English text as the first result, and then deletes the unit. It depends on
 * seeded data: the user "hetman", data type 1 and the languages "pl" and "en-US".
 */
package pl.draberix.hetman.facade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.translators.tmx.QualityLevel;

public class MatFacadeTest {
	@Test
	public void translate() {
		User user = AuthorizationFacade.getInstance().selectUser("hetman");
		Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2l, 0, user);
		DataType dataType = TranslationMemoryFacade.getInstance().selectDataType(1L);
		Language source = TranslationMemoryFacade.getInstance().selectLanguage("pl");
		Language target = TranslationMemoryFacade.getInstance().selectLanguage("en-US");
		Variant sourceVariant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());
		Variant targetVariant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(), user.getInitialQualityLevel());
		// Both variants get QualityLevel.HIGH and the same data type, so they differ only in
		// language and text.
		TranslationMemoryFacade.getInstance().updateVariant(sourceVariant, source, QualityLevel.HIGH, "Mam 10 ciasteczek", dataType, user.getId());
		TranslationMemoryFacade.getInstance().updateVariant(targetVariant, target, QualityLevel.HIGH, "I have 10 cookies", dataType, user.getId());
		String userId = user.getId().toString();
		// get(0) takes the first suggestion; an empty result list makes this throw
		// IndexOutOfBoundsException instead of failing the assertion.
		assertEquals("I have 10 cookies", Root.getInstance().getLogic().getDocumentTmxContainerRegistry().getDocumentTmxContainer("MAT").translate("Mam 10 ciasteczek", source, target, userId, Context.GENERAL).get(0));
		TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());
	}

	@Test
	public void rebuildMat(){

	}


	@Test
	public void optimizeMat(){

	}
}
