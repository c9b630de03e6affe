/*
 * Checks UserDAO end to end: one throwaway user goes through insert, lookup by id and by login,
 * update, filtered count and list, and delete, and the built-in admin must refuse both a role
 * change and deletion.
 */
package pl.draberix.hetman.data;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.exceptions.AdminCannotBeDeletedException;
import pl.draberix.hetman.exceptions.AdminCannotHaveRoleChangedException;
import pl.draberix.hetman.exceptions.UserNotFoundException;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UserFilter;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * Runs against a live database and needs the built-in user "admin" and the language "pl".
 */
public class UserDAOTest {

	@Test
	public void insertSelectUpdateDeleteUser() {
		User user = new User("userdaotest", "password", Role.USER, "name", "surname", "email", false,
				QualityLevel.STANDARD, LanguageDAO.getInstance().selectLanguage("pl"), "pl", new Date());
		UserDAO.getInstance().insertUser(user);
		// Reading by getId() expects insertUser to have set the new id on this same object.
		Assert.assertEquals(user, UserDAO.getInstance().selectUser(user.getId()));
		Assert.assertFalse(UserDAO.getInstance().checkIfActiveUser(user.getId()));
		user.setEmail("email1");
		user.setPassword("password1");
		UserDAO.getInstance().updateUser(user);
		// Reading back by login covers the second lookup path.
		User selected = UserDAO.getInstance().selectUser(user.getLogin());
		Assert.assertEquals("email1", selected.getEmail());
		// The password is checked through passwordMatches, not compared as text.
		Assert.assertTrue(selected.passwordMatches("password1"));
		UserFilter filter = new UserFilter();
		filter.setUserId(user.getId());
		// A filter on one id must count exactly one user.
		Assert.assertEquals(1, UserDAO.getInstance().selectUserCount(filter));
		Assert.assertEquals(user, UserDAO.getInstance().selectUserList(filter, 0, 10).get(0));
		// A null filter is expected to count every user the unfiltered list returns.
		Assert.assertEquals(UserDAO.getInstance().selectUserList().size(), UserDAO.getInstance().selectUserCount(null));
		UserDAO.getInstance().deleteUser(user);
		try {
			UserDAO.getInstance().selectUser("userdaotest");
			// Reached only if the deleted login is still found.
			Assert.fail("deleted user found");
		} catch (UserNotFoundException e) {
			// expected
		}
	}

	@Test(expected = AdminCannotHaveRoleChangedException.class)
	public void adminCannotHaveRoleChanged() {
		User admin = UserDAO.getInstance().selectUser("admin");
		admin.setRole(Role.EDITOR);
		// updateUser must refuse the admin's role change with the exception expected above.
		UserDAO.getInstance().updateUser(admin);
	}

	@Test(expected = AdminCannotBeDeletedException.class)
	public void adminCannotBeDeleted() {
		// Deleting the admin must likewise be refused.
		UserDAO.getInstance().deleteUser(UserDAO.getInstance().selectUser("admin"));
	}
}
