/*
 * Sends the temporary export file to the client under the remote name stored in the session, then
 * deletes the local file and clears both session attributes; GET is handled the same way.
 */
package pl.draberix.hetman.controller.web;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.Util;

public class DownloadFileServlet extends HttpServlet {
	private static final long serialVersionUID = -460426933909031615L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		String localFile = (String) session.getAttribute("localFile");
		String remoteFile = (String) session.getAttribute("remoteFile");
		session.removeAttribute("localFile");
		Util.sendFile(response, localFile, "file/tmx", remoteFile);
		// The file is deleted right after sending and localFile was already removed, so a repeated
		// request no longer finds the file path in the session.
		new File(localFile).delete();
		session.setAttribute("remoteFile", null);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
}
