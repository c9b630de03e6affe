/*
 * Handles posts from the align page. A plugin action may claim the request first; otherwise
 * request parameters choose the next page. For an align request, the servlet stores in the session
 * the document pairs and the environment that AlignPerformServlet reads. The checks run in
 * sequence and each match overwrites the target, so when several parameters are present the last
 * matching one wins. When none match, the redirect target stays null.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Information;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

public class AlignServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = null;
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		HttpEnvironment environment = new HttpEnvironment(request);
		// An action that returns a non-null path takes over the whole request; otherwise routing
		// continues below.
		Action action = FeatureFacade.getInstance().getAction(environment);
		if (action != null) {
			String redirectPath = FeatureFacade.getInstance().executeAction(action, environment);
			if (redirectPath != null) {
				response.sendRedirect(redirectPath);
				return;
			}
		}
		String parameter = Util.getParameter(request, "centralLanguage");
		if (parameter != null) {
			// parseLong throws NumberFormatException for a value that is not numeric.
			session.setAttribute("centralLanguageId", Long.parseLong(parameter));
			string = "Align.jsp";
		}
		if (Util.hasParameter(request, "import")) {
			string = "Import.jsp";
		}
		if (Util.hasParameter(request, "export")) {
			string = "Export.jsp";
		}
		if (Util.hasParameter(request, "editUser")) {
			string = "TranslationContractList.jsp?offset=0";
		}
		if (Util.hasParameter(request, "import")) {
			string = "Import.jsp";
		}
		if (Util.hasParameter(request, "logout")) {
			string = "Logout.jsp";
		}
		if (Util.hasParameter(request, "about")) {
			string = "About.jsp";
		}
		// Both close and logo click empty the document filter's regular expression before
		// returning to a panel. Admins go to the admin panel; other users get the one-column
		// document perspective.
		if (Util.hasParameter(request, "close") || Util.hasParameter(request, "logoClick")) {
			if (user.getRole() == Role.ADMIN) {
				string = "AdminPanel.jsp?offset=0";
			} else {
				session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
				string = "UserPanel.jsp";
			}
			UnitFilter unitFilter = (UnitFilter) session.getAttribute("unitFilterDocument");
			unitFilter.setDocumentRegEx("");
			session.setAttribute("unitFilterDocument", unitFilter);
		}

		if (Util.hasParameter(request, "align")) {
			String alignType = Util.getParameter(request, "alignType");
			if (alignType != null && alignType.equals("alignSelected")) {
				String sourceDocumentId = Util.getParameter(request, "sourceDocumentId");
				String targetDocumentId = Util.getParameter(request, "targetDocumentId");
				// A missing or empty source or target id is rejected with code E0064, and so is a
				// target id equal to the source id.
				if ((sourceDocumentId == null || sourceDocumentId.equals("")) || (targetDocumentId == null || targetDocumentId.equals("")) || sourceDocumentId.equals(targetDocumentId)) {
					session.setAttribute("information", new Information("E0064", user.getInterfaceLanguageCode()));
					string = "Align.jsp?error=true";
				} else {
					List<Pair> alignedDocuments = new ArrayList<>();
					Long sourceDocumentIdLong = Long.parseLong(sourceDocumentId);
					Long targetDocumentIdLong = Long.parseLong(targetDocumentId);

					// With only one target in the list, AlignPerformServlet keeps the direct align
					// result without chaining.
					List<Long> selectedTargetDocuments = new ArrayList<>(); // TODO zmienić na wiele...
					selectedTargetDocuments.add(targetDocumentIdLong);
					alignedDocuments.add(new Pair(sourceDocumentIdLong, selectedTargetDocuments));

					session.setAttribute("alignedDocumentsIds", alignedDocuments);
					session.setAttribute("environment", new HttpEnvironment(request));
					string = "AlignProgress.jsp";
				}
			} else {
				session.setAttribute("environment", new HttpEnvironment(request));
				string = "AlignProgress.jsp";
			}
		}
		response.sendRedirect(string);
	}
}
