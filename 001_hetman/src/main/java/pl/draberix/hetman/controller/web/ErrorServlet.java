/*
 * Redirects every GET and POST to Error.jsp.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.draberix.hetman.Root;

public class ErrorServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;

	/**
	 * Evaluated once when the class is initialized, so Root's configuration must be reachable by
	 * the time this servlet class loads.
	 */
	private static final String TMP_DIR = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory();
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = "Error.jsp";
		// getSession creates a session if none exists before the redirect.
		request.getSession();
		response.sendRedirect(string);
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
 	}
}
