/*
 * Handles the user form posted from the admin panel. Each action present in the request is applied
 * in turn through AuthorizationFacade: save, then block toggle, then delete. Known failures are
 * mapped to message ids, and the browser is then redirected back to the panel with the id, if
 * there is one.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.draberix.hetman.exceptions.AdminCannotBeDeletedException;
import pl.draberix.hetman.exceptions.AdminCannotHaveRoleChangedException;
import pl.draberix.hetman.exceptions.DuplicateUserLoginException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.Util;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * The users part of AdminPanel.jsp: <code>saveUser</code> inserts a user, or updates user
 * <code>userId</code> when it is posted, from <code>login</code>, <code>password</code> (kept when
 * empty on update), <code>roleId</code>, <code>name</code>, <code>surname</code>,
 * <code>email</code>, <code>languageId</code>, <code>interfaceLanguageCode</code>,
 * <code>qualityLevelId</code> and the <code>blocked</code> check box; <code>blockUser=&lt;id&gt;</code>
 * blocks or unblocks a user and <code>deleteUser=&lt;id&gt;</code> deletes one. Redirects to
 * <code>AdminPanel.jsp?offset=&lt;offset&gt;[&amp;result=&lt;message id&gt;]</code>.
 */
public class AdminPanelServlet extends HttpServlet {

	private static final long serialVersionUID = -3105716249823146531L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		AuthorizationFacade authorization = AuthorizationFacade.getInstance();
		// Stays null on success, which leaves the result parameter out of the redirect.
		String result = null;
		try {
			if (Util.hasParameter(request, "saveUser")) {
				// The login is trimmed, so a login made only of spaces counts as empty in the
				// check below.
				String login = Util.getParameter(request, "login").trim();
				String password = Util.getParameter(request, "password");
				String userId = Util.getParameter(request, "userId");
				Role role = Role.getRole(Long.parseLong(Util.getParameter(request, "roleId")));
				QualityLevel qualityLevel = QualityLevel.getQualityLevel(Integer.parseInt(Util.getParameter(request, "qualityLevelId")));
				Language language = TranslationMemoryFacade.getInstance().selectLanguage(Long.parseLong(Util.getParameter(request, "languageId")));
				boolean blocked = Util.hasParameter(request, "blocked");
				// E0108 is set when the login is empty or a new user has no password. An existing
				// user may post an empty password, and the stored one is then left unchanged.
				if (login.length() == 0 || (userId == null && password.length() == 0)) {
					result = "E0108";
				} else if (userId == null) {
					authorization.insertUser(login, password, role, Util.getParameter(request, "name"), Util.getParameter(request, "surname"),
							Util.getParameter(request, "email"), blocked, qualityLevel, language, Util.getParameter(request, "interfaceLanguageCode"));
				} else {
					// The stored user is loaded first, so both updateUser and updateUserPassword
					// act on that record.
					User user = authorization.selectUser(Long.parseLong(userId));
					authorization.updateUser(user, login, role, Util.getParameter(request, "name"), Util.getParameter(request, "surname"),
							Util.getParameter(request, "email"), blocked, qualityLevel, language, Util.getParameter(request, "interfaceLanguageCode"));
					// The password is changed in a separate call, and only when a new one was
					// typed.
					if (password.length() > 0) {
						authorization.updateUserPassword(user, password);
					}
				}
			}
			// Reached only if the save step did not throw. An exception during the save skips
			// blocking and deleting for this request.
			String blockUser = Util.getParameter(request, "blockUser");
			if (blockUser != null) {
				User user = authorization.selectUser(Long.parseLong(blockUser));
				// Toggles the stored value: a blocked user becomes unblocked, and an unblocked
				// user becomes blocked.
				authorization.updateUserBlocked(user, !user.getBlocked());
			}
			String deleteUser = Util.getParameter(request, "deleteUser");
			if (deleteUser != null) {
				authorization.deleteUser(authorization.selectUser(Long.parseLong(deleteUser)));
			}
		} catch (DuplicateUserLoginException e) {
			result = "E0107";
		} catch (AdminCannotBeDeletedException | AdminCannotHaveRoleChangedException e) {
			result = "E0109";
		} catch (RuntimeException e) {
			// Any other runtime failure passes its message on as the result id, for example a
			// NumberFormatException raised by a malformed id.
			result = e.getMessage();
		}
		// The posted offset is passed back as it is, so the panel reopens on the same page.
		response.sendRedirect("AdminPanel.jsp?offset=" + Util.getParameter(request, "offset") + (result == null ? "" : "&result=" + result));
	}
}
