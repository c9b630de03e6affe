/*
 * Reads every part of a multipart import post and saves the uploaded file locally. It then picks
 * an importer that the user's role may use and runs FeatureFacade.importFile with an environment
 * holding that importer's options and the session attributes. The result goes into the session for
 * the summary page. An explicitly named importer outside the role's list ends with a 403 response
 * and no redirect.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import pl.draberix.hetman.exceptions.FileNotSelectedException;
import pl.draberix.hetman.extension.plugin.feature.importer.Importer;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.EmptyEnvironment;
import pl.draberix.hetman.view.web.Information;
import pl.draberix.hetman.view.web.Parameter;
import pl.draberix.hetman.view.web.Util;

/**
 * Uploads the file of Import.jsp (multipart: <code>file</code>, <code>importerName</code> - a
 * feature class name or "*" for the importer the file's extension proposes - and the importers'
 * options as <code>param_,&lt;option&gt;,&lt;importer class name&gt;</code>) and imports it.
 * Sets session <code>importingResult</code> and <code>importLogFileName</code> and redirects to
 * ImportSummary.jsp; on an error sets <code>information</code> and redirects to
 * <code>Import.jsp?error=true</code>.
 */
public class ImportServlet extends HttpServlet {

	private static final long serialVersionUID = 2638466129164213097L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		String target;
		try {
			FileItem file = null;
			String importerName = null;
			List<Parameter> options = new ArrayList<Parameter>();
			Map<Parameter, String> values = new HashMap<Parameter, String>();
			// If several file parts are posted, the last one is kept. Form fields are sorted into
			// option parameters (those Parameter.parse accepts) or the importer name, and any
			// other field is ignored.
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				Parameter parameter = Parameter.parse(item.getFieldName());
				if (!item.isFormField()) {
					file = item;
				} else if (parameter != null) {
					options.add(parameter);
					// Field values are decoded as UTF-8, and the parsed Parameter serves as the
					// map key for its value.
					values.put(parameter, item.getString("UTF-8"));
				} else if (item.getFieldName().equals("importerName")) {
					importerName = item.getString("UTF-8");
				}
			}
			if (file == null) {
				// Handled below as a user error: message E0106 is shown on Import.jsp.
				throw new FileNotSelectedException("E0106");
			}
			// The file is saved before the importer is chosen, so it is stored even when the
			// permission check below refuses the request.
			String localPath = Util.uploadFile(file);
			List<Importer> importers = FeatureFacade.getInstance().getImporterList(user.getRole());
			// With no name or "*", the facade proposes an importer from the uploaded file name,
			// choosing among those the role allows.
			Importer importer = importerName == null || importerName.equals("*")
					? FeatureFacade.getInstance().proposeImporter(importers, file.getName())
					: FeatureFacade.getInstance().getImporter(importerName);
			// Only an explicitly named importer is checked against the role's list; a proposed one
			// was already taken from that list.
			if (importerName != null && !importerName.equals("*") && !importers.contains(importer)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// the importer reads its own options and the importing user
			EmptyEnvironment environment = new EmptyEnvironment();
			for (Parameter option : options) {
				// An option's id holds an importer class name, so only options posted for the
				// chosen importer reach it. For example, param_,x,A is dropped when importer B
				// runs.
				if (option.getId().equals(importer.getName())) {
					environment.putParameter(option.getName(), option.getId(), values.get(option));
				}
			}
			// All session attributes are copied into the environment, not only the user.
			for (Enumeration<String> names = session.getAttributeNames(); names.hasMoreElements();) {
				String name = names.nextElement();
				environment.setAttribute(name, session.getAttribute(name));
			}
			// If importFile throws, the session keys below are not set, and any previous
			// importingResult stays in the session.
			ImportingResult importingResult = FeatureFacade.getInstance().importFile(null, localPath, localPath, file.getName(),
					file.getSize(), importer, environment, true, true);
			session.setAttribute("importingResult", importingResult);
			session.setAttribute("importLogFileName", importingResult.getLogFileName());
			target = "ImportSummary.jsp";
		} catch (FileNotSelectedException e) {
			session.setAttribute("information", new Information("E0106", user.getInterfaceLanguageCode()));
			target = "Import.jsp?error=true";
		} catch (FileUploadException | RuntimeException e) {
			// Upload and runtime failures are printed to standard error, and their message becomes
			// the information text.
			e.printStackTrace();
			session.setAttribute("information", new Information(e.getMessage(), user.getInterfaceLanguageCode()));
			target = "Import.jsp?error=true";
		}
		// Every path except the 403 response above ends here.
		response.sendRedirect(target);
	}
}
