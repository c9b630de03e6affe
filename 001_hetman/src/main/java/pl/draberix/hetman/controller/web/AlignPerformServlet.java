/*
 * Runs alignment for the document pairs stored in the session under "alignedDocumentsIds", then
 * redirects to the summary, or back to the align page with an error. Each pair holds a Long first
 * and a List<Long> second. The first is aligned against the list's first element, and any further
 * elements are chained, each aligned against the document produced by the previous step. The
 * environment stored in the session is consumed and removed here, and the results are stored under
 * "alignResult" for the summary servlet.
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
import pl.draberix.hetman.exceptions.AlignException;
import pl.draberix.hetman.extension.plugin.feature.aligner.AlignResult;
import pl.draberix.hetman.extension.plugin.feature.aligner.Aligner;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.Information;

public class AlignPerformServlet extends HttpServlet {
	private static final long serialVersionUID = -7167306752229009722L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String string = null;
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		List<Pair> documents = (List<Pair>) session.getAttribute("alignedDocumentsIds"); // {T dokument, Które będzie się dopasowywać}
		
		// With no pairs, nothing is aligned and the user goes back to Align.jsp with information
		// code E0103.
		if (documents.size() == 0) {
			session.setAttribute("information", new Information("E0103", user.getInterfaceLanguageCode()));
			string = "Align.jsp?error=true";
		} else {
			Environment environment = (Environment) session.getAttribute("environment");
			session.removeAttribute("environment");

			List<AlignResult> alignResult = new ArrayList<>();
			try {
				Aligner aligner = FeatureFacade.getInstance().getAligner(user.getRole());
				for (Pair documentPair : documents) {
					Long targetDocumentId;
					Long sourceDocumentId = (Long) documentPair.first;
					AlignResult align;
					System.out.println("Dopasowywanie pojedyncze: " + documentPair.first + "-" + ((List<Long>) documentPair.second).get(0));
					align = FeatureFacade.getInstance().align((Long) documentPair.first, ((List<Long>) documentPair.second).get(0), user,
							aligner, environment);
					// With a single element, the direct align result is kept and no chaining
					// happens.
					if (((List<Long>) documentPair.second).size() == 1) {
						alignResult.add(align);
					} else {
						List<Long> sourceDocuments = (List<Long>) documentPair.second;
						targetDocumentId = align.getDocumentId();
						AlignResult documentId = null;
						List<Long> deleteList = new ArrayList<>();
						// Chaining example: first 10, second [20, 30, 40]. align(10, 20) gives D1,
						// then align(30, D1) gives D2, then align(40, D2) gives D3. Only D3's
						// result is added, and D1 and D2 are collected in deleteList.
						for (int index = 1; index < sourceDocuments.size(); index++) {
							deleteList.add(targetDocumentId);

							System.out.println("Dopasowywanie " + sourceDocuments.get(index) + "-" + targetDocumentId);
							documentId = FeatureFacade.getInstance().align(sourceDocuments.get(index), targetDocumentId, user, aligner, environment);
							targetDocumentId = documentId.getDocumentId();
						}
						// last is a complete dictionary with a different ID than
						// target destination document
						for (Long id : deleteList) {
							System.out.println("Do usunięcia: " + id);
						}
						alignResult.add(documentId);
					}
				}
				session.setAttribute("alignResult", alignResult);
				string = "AlignSummary.jsp";
			} catch (AlignException e) {
				session.setAttribute("information", new Information(e.getMessage(), user.getInterfaceLanguageCode()));
				string = "Align.jsp?error=true";
			}
		}
		response.sendRedirect(string);
	}
}
