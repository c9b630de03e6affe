/*
 * Checks that reference rows expected after installation can be looked up through the DAO
 * singletons: languages, the admin user, the plaintext data type and one creation tool. Each test
 * only calls a select method and asserts nothing about the result, so it fails only if a lookup
 * throws. statusesExist and segmentTypesExist have empty bodies.
 */
package pl.draberix.hetman.installation;

import org.junit.Test;

import pl.draberix.hetman.data.CreationToolDAO;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.UserDAO;

public class DatabaseTest {

    @Test
    public void langaugesExist() {
        LanguageDAO.getInstance().selectLanguage("null");
        LanguageDAO.getInstance().selectLanguage("de");
        LanguageDAO.getInstance().selectLanguage("en-US");
        LanguageDAO.getInstance().selectLanguage("pl");
        LanguageDAO.getInstance().selectLanguage("ru");
    }

    @Test
    public void rolesExist() {
        UserDAO.getInstance().selectUser("admin");
    }

    @Test
    public void statusesExist() {
    }

    @Test
    public void segmentTypesExist() {
    }

    @Test
    public void dataTypesExist() {
        DataTypeDAO.getInstance().selectDataType("plaintext");
    }

    @Test
    public void creationToolsExist() {
        CreationToolDAO.getInstance().selectCreationTool("Translatica Enterprise", "3.0");
    }

}
