/*
 * Answers GET with the distinct language ids of a document's variants as text. For example, ids 3,
 * 7, 3 produce "3,7,end". A missing or non-numeric documentId, or a document with no variants,
 * produces "-1".
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.logic.Variant;

public class DocumentLanguageServlet extends HttpServlet {
	private static final long serialVersionUID = -5321568431572050812L;
	
	/**
	 * Return list of distinct language ids for document id
	 */
	private List<Long> getDocumentLanguageIds(Long documentId) {
		List<Long> resultLanguageIds = new ArrayList<Long>();
		List<Long> languageIds = Collections.emptyList();
		List<Variant> variants = VariantDAO.getInstance().selectVariantList(documentId, languageIds);
		
		for (Variant variant : variants) {
			Long languageId = variant.getLanguage().getId();
			// The list check drops repeats and keeps ids in first-seen order, at the cost of a
			// linear scan per variant.
			if (!resultLanguageIds.contains(languageId)) {
				resultLanguageIds.add(languageId);
			}
		}

		return resultLanguageIds;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/xml");
		// no-cache makes the client fetch the list anew on each request.
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter out = response.getWriter();

		String documentIdString = request.getParameter("documentId");
		String result = "-1";

		if (documentIdString != null) {
			try {
				// A NumberFormatException here is swallowed, so the response stays "-1".
				Long documentId = Long.parseLong(documentIdString);
				List<Long> languageList = getDocumentLanguageIds(documentId);
				if (languageList.size() > 0) {
					result = "";
					for (Long languageId : languageList) 
						result = result + languageId + ",";
					result = result + "end";
				}
			} catch (NumberFormatException e) {
			}
		}

		out.println(result);
		out.close();
	}
}
