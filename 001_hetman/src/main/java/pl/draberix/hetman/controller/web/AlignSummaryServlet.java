/*
 * Handles posts from the align summary page. After the plugin-action check, request parameters
 * choose the next page. On close, logo click or closeAndShow from a non-admin user, it consumes
 * the "alignResult" list left by AlignPerformServlet and builds a fresh unit filter. It stores
 * that filter, with a NULL preset and a zero offset, for either the document view or the
 * dictionary view, then opens the user panel.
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

import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.extension.plugin.feature.aligner.AlignResult;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.UnitFilterPreset;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

public class AlignSummaryServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = null;
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");

		HttpEnvironment environment = new HttpEnvironment(request);
		Action action = FeatureFacade.getInstance().getAction(environment);
		if (action != null) {
			String redirectPath = FeatureFacade.getInstance().executeAction(action, environment);
			if (redirectPath != null) {
				response.sendRedirect(redirectPath);
				return;
			}
		}
		if (Util.hasParameter(request, "import")) {
			string = "Import.jsp";
		}
		if (Util.hasParameter(request, "export")) {
			string = "Export.jsp";
		}
		Perspective perspective = (Perspective) session.getAttribute("perspective");
		// A missing perspective defaults to the one-column document view and is saved, so the
		// equals checks below always have a value.
		if (perspective == null) {
			perspective = Perspective.UNIT_ONE_COLUMN_DOC;
			session.setAttribute("perspective", perspective);
		}
		
		// Both document perspectives count as the document view; every other perspective selects
		// the dictionary attributes below.
		boolean document = perspective.equals(Perspective.UNIT_ONE_COLUMN_DOC) || perspective.equals(Perspective.UNIT_TWO_COLUMN_DOC);

		List<AlignResult> alignResults = (List<AlignResult>) session.getAttribute("alignResult");

		if (Util.hasParameter(request, "editUser")) {
			string = "TranslationContractList.jsp?offset=0";
		}
		if (Util.hasParameter(request, "logout")) {
			string = "Logout.jsp";
		}
		if (Util.hasParameter(request, "about")) {
			string = "About.jsp";
		}

		if (Util.hasParameter(request, "close") || Util.hasParameter(request, "logoClick") || Util.hasParameter(request, "closeAndShow")) {
			// Admins go to the admin panel, and alignResult stays in the session.
			if (user.getRole() == Role.ADMIN) {
				string = "AdminPanel.jsp?offset=0";
			} else {
				session.removeAttribute("alignResult");
				UnitFilter unitFilter = new UnitFilter();
				List<Long> documentsIds = new ArrayList<>();
				// Collects the id of each result's document, in the order the results were stored.
				for (AlignResult alignResult2 : alignResults) {
					documentsIds.add(alignResult2.getDocumentId());
				}

				if (Util.hasParameter(request, "closeAndShow")) {
					// Only closeAndShow narrows the filter to the aligned documents; plain close
					// or logo click stores the new filter with nothing set on it.
					unitFilter.setDocumentRegEx(pl.draberix.hetman.util.Util.list2String(documentsIds));
					// the filter goes to the document perspective that is shown below
					document = true;
				}

				if (document) {
					session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
					session.setAttribute("unitFilterDocument", unitFilter); // TODO dla dokumentu lub słownika
					session.setAttribute("unitOffsetDocument", 0); // TODO dla dokumentu lub słownika
				} else {
					session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
					session.setAttribute("unitFilterDictionary", unitFilter); // TODO dla dokumentu lub słownika
					session.setAttribute("unitOffsetDictionary", 0); // TODO dla dokumentu lub słownika
				}
				// The perspective is reset to one-column document in both branches, including
				// after a dictionary-view reset.
				session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
				string = "UserPanel.jsp";
			}
		}
		response.sendRedirect(string);
	}
}
