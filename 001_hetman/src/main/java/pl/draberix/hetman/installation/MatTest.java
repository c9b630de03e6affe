/*
 * Checks the installed MAT setup in two ways: the configured MAT directory must exist, and a round
 * trip through the translation memory must return a stored translation. translate opens a JDBC
 * connection and inserts a unit with a Polish and an English variant for the user hetman. It then
 * asks the document TMX container registered as MAT to translate the Polish sentence into English,
 * expects the stored English text as the first result, and deletes the unit.
 */
package pl.draberix.hetman.installation;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CurrentCreationTool;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.translators.tmx.QualityLevel;

public class MatTest {

    @Test
    public void MatDirExists() {
        Assert.assertTrue(new File(Root.getInstance().getLogic().getConfiguration().getMatDirectory()).isDirectory());
    }

    @Test
    public void translate() {
        JdbcConnectionManager connectionManager = new JdbcConnectionManager();
        // The connection manager is set on Util and opened before the first facade call below.
        Util.getInstance().setConnectionManager(connectionManager);
        Util.getInstance().openConnection();
        CurrentCreationTool.getInstance();
        User user = AuthorizationFacade.getInstance().selectUser("hetman");
        Unit unit = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(2L, 0.0, user);
        DataType dataType = TranslationMemoryFacade.getInstance().selectDataType(1L);
        Language polish = TranslationMemoryFacade.getInstance().selectLanguage("pl");
        Language english = TranslationMemoryFacade.getInstance().selectLanguage("en-US");
        Variant sourceVariant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(),
                user.getInitialQualityLevel());
        Variant targetVariant = TranslationMemoryFacade.getInstance().insertVariant(unit.getId(), user.getId(),
                user.getInitialQualityLevel());
        // Both variants share one unit, data type and HIGH quality level, so the container is
        // expected to return the English text for the exact Polish input.
        TranslationMemoryFacade.getInstance().updateVariant(sourceVariant, polish, QualityLevel.HIGH, "Mam 10 ciasteczek",
                dataType, user.getId());
        TranslationMemoryFacade.getInstance().updateVariant(targetVariant, english, QualityLevel.HIGH, "I have 10 cookies",
                dataType, user.getId());
        String userId = user.getId().toString();
        Assert.assertEquals("I have 10 cookies", Root.getInstance().getLogic().getDocumentTmxContainerRegistry()
                .getDocumentTmxContainer("MAT")
                .translate("Mam 10 ciasteczek", polish, english, userId, Context.GENERAL).get(0));
        TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());
    }

}
