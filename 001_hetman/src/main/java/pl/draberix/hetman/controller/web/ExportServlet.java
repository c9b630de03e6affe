/*
 * Handles posts from the export page. It records the functions and help indicators, lets a plugin
 * action take over, and otherwise picks the next page from request parameters, with later checks
 * overriding earlier ones. An export request looks up the named exporter and refuses it with 403
 * unless the exporter is in the list allowed for the user's role. If allowed, the exporter and a
 * request environment are stored for ExportPerformServlet before redirecting to the progress page.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.extension.plugin.feature.exporter.Exporter;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

public class ExportServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = null;
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		String functionsIndicator = Util.getParameter(request, "functionsIndicator");
		String helpIndicator = Util.getParameter(request, "helpIndicator");
		// Indicators are stored only when sent, so values from earlier requests persist otherwise.
		if (functionsIndicator != null) {
			session.setAttribute("functionsIndicator", functionsIndicator);
		}
		if (helpIndicator != null) {
			session.setAttribute("helpIndicator", helpIndicator);
		}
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
		if (Util.hasParameter(request, "exportNew")) {
			string = "Export.jsp";
		}
		if (Util.hasParameter(request, "editUser")) {
			string = "TranslationContractList.jsp?offset=0";
		}
		if (Util.hasParameter(request, "logout")) {
			string = "Logout.jsp";
		}
		if (Util.hasParameter(request, "close") || Util.hasParameter(request, "logoClick")) {
			if (user.getRole() == Role.ADMIN) {
				string = "AdminPanel.jsp?offset=0";
			} else {
				string = "UserPanel.jsp";
				session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
			}
		}
		if (Util.hasParameter(request, "about")) {
			string = "About.jsp";
		}
		
		// The export check runs last, so it overrides any page chosen above.
		if (Util.hasParameter(request, "export")) {
			String exporterName = Util.getParameter(request, "exporterName");
			Exporter exporter = FeatureFacade.getInstance().getExporter(exporterName);
			// A role that may not use the exporter gets 403, and nothing is stored in the session.
			if (!FeatureFacade.getInstance().getExporterList(user.getRole()).contains(exporter)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			session.setAttribute("exporter", exporter);
			Environment exporterEnvironment = new HttpEnvironment(request);
			session.setAttribute("environment", exporterEnvironment);
			string = "ExportProgress.jsp";
		}
		// When no parameter matched, string is still null at this point.
		response.sendRedirect(string);
	}
}
