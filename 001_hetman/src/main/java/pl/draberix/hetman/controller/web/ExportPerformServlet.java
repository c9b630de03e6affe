/*
 * Performs the export prepared by ExportServlet. It takes the exporter and environment out of the
 * session, allocates a temporary file and an export log name, picks the download name, runs the
 * export through FeatureFacade and redirects to the summary page. The localFile and remoteFile
 * attributes it leaves behind are what DownloadFileServlet later sends and clears.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.extension.plugin.feature.exporter.Exporter;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Util;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.UtilFacade;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.Information;

public class ExportPerformServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = null;
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		
		String temporaryFile = UtilFacade.getInstance().getTemporaryFile();
		// localFile is stored before the export runs, so it is already set even if the export
		// fails.
		session.setAttribute("localFile", temporaryFile);
		
		Exporter exporter = (Exporter) session.getAttribute("exporter");
		session.removeAttribute("exporter");
		Environment environment = (Environment) session.getAttribute("environment");
		session.removeAttribute("environment");
		
		String exportLogFileName = Util.getExportLogFileName();
		session.setAttribute("exportLogFileName", exportLogFileName);
		try {
			// A name stored under "name-aligned_document" takes precedence over the name the
			// exporter suggests.
			String remoteFile = (String)session.getAttribute("name-aligned_document");
			if (remoteFile == null) {
				remoteFile = exporter.getFileName(user, environment);
			}
			// Only a name with no dot gets the first listed extension appended. For example,
			// "report" with a first extension of ".tmx" becomes "report.tmx", while "report.v2" is
			// left as is.
			if (remoteFile.contains(".") == false) {
				remoteFile += (String) exporter.getFileExtensions().get(0);
			}
			session.setAttribute("remoteFile", remoteFile);
			session.setAttribute("exportingResult", FeatureFacade.getInstance().exportFile(temporaryFile, exportLogFileName, user, exporter, environment));
			string = "ExportSummary.jsp";
		} catch (RuntimeException e) {
			e.printStackTrace();
			Information information = new Information(e.getMessage(), user.getInterfaceLanguageCode());
			Logger.getLogger("pl.draberix.hetman").severe(information.getMessage());
			session.setAttribute("information", information);
			string = "Export.jsp?error=true";
		}
		response.sendRedirect(string);
	}
}
