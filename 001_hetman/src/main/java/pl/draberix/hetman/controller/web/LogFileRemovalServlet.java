/*
 * On a GET, removes the import and export log files from the configured user log directory and
 * clears the session attributes that name those logs.
 */
package pl.draberix.hetman.controller.web;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.Root;

public class LogFileRemovalServlet extends HttpServlet {

	private static final long serialVersionUID = 7918161771715944005L;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		
		// Nothing happens when no directory is configured. When the path is not a directory, no
		// file is deleted but the session attributes are still cleared. matches must cover the
		// whole name, so only files whose names start with import_ or export_ are deleted.
		String logdir = Root.getInstance().getLogic().getConfiguration().getUserLogDirectory();
		if (logdir != null) {
			File log = new File(logdir);
			if (log.isDirectory()) {
				for (File logFile : log.listFiles()) {
					if (logFile.getName().matches("(import_|export_).*")) {
						logFile.delete();
					}
				}
			}
			session.removeAttribute("importLogFileName");
			session.removeAttribute("exportLogFileName");
		}
	}

}
