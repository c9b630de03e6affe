/*
 * Gives the application one shared entry point for user accounts: lookups, counts and lists go
 * straight to the shared UserDAO, while inserts, updates, login and default-user handling add
 * checks around those calls. The update methods first change fields on the User object they are
 * given and then write the whole object back with UserDAO.updateUser. Login uniqueness is checked
 * here with loginExists before an insert or a login change. login rejects blocked accounts before
 * it compares the password. The default user comes from the auto-login manager, and its interface
 * language may be replaced from the external UI language.
 */
package pl.draberix.hetman.facade;

import java.util.Date;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.exceptions.AdminCannotBeBlockedException;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.DuplicateUserLoginException;
import pl.draberix.hetman.exceptions.IncorrectPasswordException;
import pl.draberix.hetman.exceptions.UserBlockedException;
import pl.draberix.hetman.exceptions.UserNotFoundException;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UserFilter;
import pl.draberix.hetman.tools.TAUILanguage;
import pl.draberix.translators.tmx.QualityLevel;

public class AuthorizationFacade {
    /**
     * Holds the single instance, created lazily; volatile so that the double-checked locking in
     * getInstance hands other threads a fully built object.
     */
    private static volatile AuthorizationFacade instance;

    /**
     * Checks once without the lock for speed and again inside it, so two threads racing on first
     * use still create only one instance.
     */
    public static AuthorizationFacade getInstance() {
        if (instance == null) {
            synchronized (AuthorizationFacade.class) {
                if (instance == null) {
                    instance = new AuthorizationFacade();
                }
            }
        }
        return instance;
    }

    private AuthorizationFacade() {
    }

    public User selectUser(final Long id) {
        return UserDAO.getInstance().selectUser(id);
    }

    public User selectUser(final String login) {
        return UserDAO.getInstance().selectUser(login);
    }

    public int selectUserCount(UserFilter filter) {
        return UserDAO.getInstance().selectUserCount(filter);
    }

    /**
     * Passes a null proof-of-life date to the full insert.
     */
    public User insertUser(final String login, final String password, final Role role, final String name, final String surname, final String email, final boolean blocked, final QualityLevel initialQualityLevel,
            final Language language, final String interfaceLanguageCode) {
        return insertUser(login, password, role, name, surname, email, blocked, initialQualityLevel, language, interfaceLanguageCode, null);
    }

    /**
     * Rejects a login already in the store, then builds the User and returns the same instance
     * that was handed to the DAO.
     */
    public User insertUser(final String login, final String password, final Role role, final String name, final String surname, final String email, final boolean blocked, final QualityLevel initialQualityLevel,
            final Language language, final String interfaceLanguageCode, final Date proofOfLife) {
        if (loginExists(login)) {
            throw new DuplicateUserLoginException();
        }
        User user = new User(login, password, role, name, surname, email, blocked, initialQualityLevel, language, interfaceLanguageCode, proofOfLife);
        UserDAO.getInstance().insertUser(user);
        return user;
    }

    public void updateUser(User user, String login, Role role, String name, String surname, String email, boolean blocked, QualityLevel qualityLevel,
            Language language, String interfaceLanguageCode) {
        // The duplicate check runs only when the login actually changes; otherwise the lookup
        // would find the user's own record and reject an unchanged login.
        if (!user.getLogin().equals(login)) {
            if (loginExists(login)) {
                throw new DuplicateUserLoginException();
            }
        }
        // Every field is set on the object before the DAO call, so if the write fails the
        // in-memory User already holds the new values.
        user.setLogin(login);
        user.setRole(role);
        user.setName(name);
        user.setSurname(surname);
        user.setEmail(email);
        user.setBlocked(blocked);
        user.setInitialQualityLevel(qualityLevel);
        user.setLanguage(language);
        user.setInterfaceLanguageCode(interfaceLanguageCode);
        try{
            UserDAO.getInstance().updateUser(user);
        }catch(DataAccessException e){
            throw e;
        }
    }

    /**
     * Profile-only update: login, role, blocked state and quality level keep their values, and no
     * duplicate-login check is needed because the login does not change.
     */
    public void updateUser(final User user, final String name, final String surname, final String email,
            final Language language, final String interfaceLanguageCode) {
        user.setName(name);
        user.setSurname(surname);
        user.setEmail(email);
        user.setLanguage(language);
        user.setInterfaceLanguageCode(interfaceLanguageCode);
        UserDAO.getInstance().updateUser(user);
    }

    public void updateUser(final User user, QualityLevel qualityLevel) {
        user.setInitialQualityLevel(qualityLevel);
        UserDAO.getInstance().updateUser(user);
    }

    public void updateProofOfLife(final User user, final Date proofOfLife) {
        user.setProofOfLife(proofOfLife);
        UserDAO.getInstance().updateUser(user);
    }

    /**
     * The value goes through User.setPassword and login compares candidates with
     * User.passwordMatches, so User decides how the password is kept and matched.
     */
    public void updateUserPassword(final User user, final String newPassword) {
        user.setPassword(newPassword);
        UserDAO.getInstance().updateUser(user);
    }

    /**
     * Blocking the administrator is refused by the database rather than here; this method maps
     * that one failure to AdminCannotBeBlockedException and rethrows any other DataAccessException
     * unchanged.
     */
    public void updateUserBlocked(final User user, final boolean blocked) {
        user.setBlocked(blocked);
        try {
            UserDAO.getInstance().updateUser(user);
        } catch (DataAccessException e) {
            // the database reports "ERROR: 2" when the administrator would be blocked
            if (e.getCause() != null && e.getCause().toString().indexOf("ERROR: 2") != -1) {
                throw new AdminCannotBeBlockedException("E0023");
            }
            throw e;
        }
    }

    public List<User> selectUserList() {
        return UserDAO.getInstance().selectUserList();
    }

    /**
     * start and count are passed through to the DAO for paging.
     */
    public List<User> selectUserList(final UserFilter filter, final int start, final int count) {
        return UserDAO.getInstance().selectUserList(filter, start, count);
    }

    public void deleteUser(final User user) {
        try{
            UserDAO.getInstance().deleteUser(user);
        }catch(DataAccessException e){
            throw e;
        }
    }

    public boolean checkIfActiveUser(Long userId) {
        return UserDAO.getInstance().checkIfActiveUser(userId);
    }

    /**
     * Returns true only when a user with this login exists and its name, surname and email all
     * equal the given values; an unknown login gives false instead of an exception.
     */
    public boolean checkIfExists(String login, String name, String surname, String email) {
        User checkUser;
        try {
            checkUser = UserDAO.getInstance().selectUser(login);
        } catch (UserNotFoundException e) {
            return false;
        }
        if (checkUser.getName().equals(name) && checkUser.getSurname().equals(surname) && checkUser.getEmail().equals(email)) {
            return true;
        }
        return false;
    }

    /**
     * An unknown login is not caught here, so the DAO's UserNotFoundException propagates. The
     * blocked check runs first, so a blocked account gets UserBlockedException even with a wrong
     * password.
     */
    public User login(final String login, final String password) {
        User user = UserDAO.getInstance().selectUser(login);
        if (user.getBlocked()) {
            throw new UserBlockedException();
        }
        if (!user.passwordMatches(password)) {
            throw new IncorrectPasswordException();
        }
        return user;
    }

    /**
     * The lookup's UserNotFoundException serves as the not-found signal; any other exception from
     * the DAO propagates.
     */
    public boolean loginExists(final String login) {
        try{
            UserDAO.getInstance().selectUser(login);
            return true;
        }catch (UserNotFoundException e){
            return false;
        }
    }

    public boolean isMultiuser() {
        return Root.getInstance().getLogic().getAutoLoginManager().isMultiuser();
    }

    /**
     * Any language override is applied to the returned object in memory only; nothing is written
     * back through UserDAO here.
     */
    public User getDefaultUser() {
        User loggedin = Root.getInstance().getLogic().getAutoLoginManager().getDefaultUser();
        if (Root.getInstance().getLogic().getNastySwitches().isGetTranslAideLInterfaceLanguage()) {
            String taInterfaceLanguage = TAUILanguage.getTAApplicationLanguage();
            if (taInterfaceLanguage != null) {
                // A bare "en" is widened, so "en" becomes "en-US", while a code such as "pl" is
                // copied unchanged.
                if (taInterfaceLanguage.equals("en")) {
                    taInterfaceLanguage = taInterfaceLanguage + "-US";
                }
                loggedin.setInterfaceLanguageCode(taInterfaceLanguage);
            }
        }
        return loggedin;
    }

    public User getUser(String login) {
        return UserDAO.getInstance().selectUser(login);
    }

    /**
     * Creates an unblocked account with STANDARD quality.
     */
    public void insertDefaultUser(String userName) {
        insertDefaultUser(userName,false,QualityLevel.STANDARD);
    }

    public void insertDefaultUser(String userName, boolean isBlocked, QualityLevel ql) {
        Language lang = TranslationMemoryFacade.getInstance().selectLanguage("pl");
        if (!AuthorizationFacade.getInstance().loginExists(userName)) {
            AuthorizationFacade.getInstance().insertUser(userName, userName, Role.EDITOR, userName, userName, userName + "@localhost", isBlocked, ql, lang, "pl");
        }
    }
}
