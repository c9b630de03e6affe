/*
 * JUnit tests that drive AuthorizationFacade against real stored data, so they need a database
 * with a "pl" language and a "hetman" account that the store treats as the administrator. The
 * methods run in name order, and some tests depend on data left by earlier ones. The "login" user
 * that insertUserDuplicateUserLogin leaves behind is later used by loginIncorrectPassword and
 * updateUserDuplicateUserLogin. Each expected-exception test passes only if the named exception
 * escapes the test method.
 */
package pl.draberix.hetman.facade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.exceptions.AdminCannotBeBlockedException;
import pl.draberix.hetman.exceptions.AdminCannotBeDeletedException;
import pl.draberix.hetman.exceptions.AdminCannotHaveRoleChangedException;
import pl.draberix.hetman.exceptions.DuplicateUserLoginException;
import pl.draberix.hetman.exceptions.IncorrectPasswordException;
import pl.draberix.hetman.exceptions.UserBlockedException;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.translators.tmx.QualityLevel;

@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class AuthorizationFacadeTest {

    static final int USER_LIST_SIZE = 1;

    @Test
    public void insertSelectUpdateDeleteUser() {
        Language language = LanguageDAO.getInstance().selectLanguage("pl");
        // Starts with an unblocked USER whose password is "password"; the later steps change its
        // login, name, password and blocked state in turn on this same object.
        User instance = AuthorizationFacade.getInstance().insertUser("login", "password", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
        assertEquals(instance, AuthorizationFacade.getInstance().selectUser(instance.getId()));
        assertEquals(instance, AuthorizationFacade.getInstance().selectUser(instance.getLogin()));
        boolean exists = AuthorizationFacade.getInstance().loginExists(instance.getLogin());
        assertEquals(true, exists);
        // A freshly inserted account is expected not to count as active.
        boolean activeUser = AuthorizationFacade.getInstance().checkIfActiveUser(instance.getId()); 
        assertEquals(false, activeUser);
        exists = AuthorizationFacade.getInstance().loginExists(instance.getLogin());
        assertEquals(true, exists);
        // This login must happen before the account is blocked, because login rejects blocked
        // accounts before comparing the password.
        assertEquals(instance, AuthorizationFacade.getInstance().login(instance.getLogin(), "password"));
        AuthorizationFacade.getInstance().updateUser(instance, "login1", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
        // Assertions read the in-memory object, which the facade changes before writing; nothing
        // is reloaded from the store.
        assertEquals(instance.getLogin(), "login1");
        AuthorizationFacade.getInstance().updateUser(instance, "name1", "surname", "email", language, "pl");
        assertEquals(instance.getName(), "name1");
        AuthorizationFacade.getInstance().updateUserPassword(instance, "password1");
        assertEquals(instance, AuthorizationFacade.getInstance().login(instance.getLogin(), "password1"));
        // Blocking an ordinary user must get past the database check; the account is then deleted
        // so that no row is left behind.
        AuthorizationFacade.getInstance().updateUserBlocked(instance, true);
        assertEquals(true, instance.getBlocked());
        AuthorizationFacade.getInstance().deleteUser(instance);
    }

    @Test
    public void selectUserCountselectList() {
        // A null filter is expected to count every user, so the count matches the size of the
        // unfiltered list.
        int count = AuthorizationFacade.getInstance().selectUserCount(null);
        assertEquals(AuthorizationFacade.getInstance().selectUserList().size(), count);
    }

    @Test(expected = DuplicateUserLoginException.class)
    public void insertUserDuplicateUserLogin() {
        Language language = LanguageDAO.getInstance().selectLanguage("pl");
        AuthorizationFacade.getInstance().insertUser("login", "password", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
        // The second insert with the same login must throw; the first one stays stored for later
        // tests.
        AuthorizationFacade.getInstance().insertUser("login", "password", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
    }

    @Test(expected = DuplicateUserLoginException.class)
    public void updateUserDuplicateUserLogin() {
        Language language = LanguageDAO.getInstance().selectLanguage("pl");
        User instance = AuthorizationFacade.getInstance().insertUser("loginUpdateDuplicate", "password", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
        // Changing the login to "login" relies on a "login" user already stored by an earlier test.
        try {
            AuthorizationFacade.getInstance().updateUser(instance, "login", Role.USER, "name", "surname", "email", false, QualityLevel.HIGH, language, "pl");
        } finally {
            AuthorizationFacade.getInstance().deleteUser(instance);
        }
     }

    @Test(expected = AdminCannotHaveRoleChangedException.class)
    public void updateUserAdminCannotHaveRoleChanged() {
        User admin = AuthorizationFacade.getInstance().selectUser("hetman");   
        // Every field except the role keeps its value. The facade has no role check of its own, so
        // the exception is expected from UserDAO.updateUser.
        AuthorizationFacade.getInstance().updateUser(admin, admin.getLogin(), Role.USER, admin.getName(), admin.getSurname(), admin.getEmail(), admin.getBlocked(),
                admin.getInitialQualityLevel(), admin.getLanguage(), admin.getInterfaceLanguageCode());
    }

    @Test(expected = AdminCannotBeBlockedException.class)
    public void updateUserBlockedAdminCannotBeBlocked() {
        User admin = AuthorizationFacade.getInstance().selectUser("hetman");   
        // Relies on updateUserBlocked mapping the database error to AdminCannotBeBlockedException.
        AuthorizationFacade.getInstance().updateUserBlocked(admin, true);;
    }

    @Test(expected = AdminCannotBeBlockedException.class)
    public void updateUserAdminCannotBeBlocked() {
        User admin = AuthorizationFacade.getInstance().selectUser("hetman");   
        // The full updateUser rethrows DataAccessException without mapping it, so this exception
        // is expected to come straight from UserDAO.updateUser.
        AuthorizationFacade.getInstance().updateUser(admin, admin.getLogin(), admin.getRole(), admin.getName(), admin.getName(), admin.getEmail(), true,
                admin.getInitialQualityLevel(), admin.getLanguage(), admin.getInterfaceLanguageCode());
    }

    @Test(expected = UserBlockedException.class)
    public void loginUserBlocked() {
        Language language = LanguageDAO.getInstance().selectLanguage("pl");
        // The account is stored already blocked, so login fails before the password is compared.
        AuthorizationFacade.getInstance().insertUser("loginBlocked", "password", Role.USER, "name", "surname", "email", true, QualityLevel.HIGH, language, "pl");
        AuthorizationFacade.getInstance().login("loginBlocked", "password");
    }

    @Test(expected = IncorrectPasswordException.class)
    public void loginIncorrectPassword() {
        // Uses the "login" account left by insertUserDuplicateUserLogin, whose password is
        // "password".
        AuthorizationFacade.getInstance().login("login", "incorrectPassword");
    }

    @Test(expected = AdminCannotBeDeletedException.class)
    public void deleteUserAdminCannotBeDeleted() {
        User admin = AuthorizationFacade.getInstance().selectUser("hetman");   
        // deleteUser has no admin check of its own, so this exception is expected from
        // UserDAO.deleteUser.
        AuthorizationFacade.getInstance().deleteUser(admin);
    }
}
