/*
 * Handles the form posted from the import summary page and answers with a redirect chosen by the
 * request parameters. A plugin action found for the request runs first and may end the request
 * with its own redirect. Otherwise each navigation parameter is checked in turn, so a later match
 * replaces the page picked by an earlier one. On close, the importing result stored in the session
 * drives the rest: imported documents are queued for translation, the unit filter and offset of
 * the document or dictionary view are reset, and the perspective follows the type of the first
 * imported document.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.extension.plugin.feature.action.Action;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.UnitFilterPreset;
import pl.draberix.hetman.view.web.HttpEnvironment;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

public class ImportSummaryServlet extends HttpServlet {

    private static final long serialVersionUID = -4309974320359963915L;


    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @SuppressWarnings("unchecked")
	public void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {

        String returnString = null;

        HttpSession session = request.getSession();

        // A session without a perspective gets the one-column document view. The flag below then
        // decides whether the document or the dictionary filter keys are used later.
        Perspective perspective = (Perspective) session.getAttribute("perspective");

        if (perspective == null) {
            perspective = Perspective.UNIT_ONE_COLUMN_DOC;
            session.setAttribute("perspective", perspective);
        }

        boolean document = perspective.equals(Perspective.UNIT_ONE_COLUMN_DOC) || perspective.equals(Perspective.UNIT_TWO_COLUMN_DOC);

        User user = (User) session.getAttribute("user");

        // Always zero here, so the offset appended to the contract list and admin panel pages is
        // 0.
        int last = 0;

        String functionsIndicatorString = Util.getParameter(request, "functionsIndicator");
        String helpIndicatorString = Util.getParameter(request, "helpIndicator");

        if (functionsIndicatorString != null) {
            session.setAttribute("functionsIndicator", functionsIndicatorString);
        }

        if (helpIndicatorString != null) {
            session.setAttribute("helpIndicator", helpIndicatorString);
        }

        // Set by the import step and read only in the close branch, which removes it from the
        // session but keeps using this local reference.
        ImportingResult ir = (ImportingResult) session.getAttribute("importingResult");
        UnitFilter unitFilter;

        // -- for plugin actions --------------------
        HttpEnvironment httpEnvironment = new HttpEnvironment(request);
        // An action that returns a redirect URL ends the request before any navigation parameter
        // is looked at; one that returns null lets processing continue.
        Action action = FeatureFacade.getInstance().getAction(httpEnvironment);
        if (action != null) {
            String redirectUrl = FeatureFacade.getInstance().executeAction(action, httpEnvironment);
            if (redirectUrl != null) {
                response.sendRedirect(redirectUrl);
                return;
            }
        }
        // ------------------------------------------

        if (Util.hasParameter(request, "editUser")) {
            returnString = "TranslationContractList.jsp?offset=" + last;
        }

        if (Util.hasParameter(request, "logout")) {
            returnString = "Logout.jsp";
        }

        if (Util.hasParameter(request, "about")) {
            returnString = "About.jsp";
        }

        if (Util.hasParameter(request, "import")) {
            returnString = "Import.jsp";
        }

        if (Util.hasParameter(request, "export")) {
            returnString = "Export.jsp";
        }

        // Restricts the document filter to the ids the facade returns for this user with a limit
        // of two, joined with a comma. For example, ids 17 and 18 give "17,18", a single id is
        // used alone, and no ids give an empty regex.
        if (Util.hasParameter(request, "alignImported")) {
            unitFilter = (UnitFilter) session.getAttribute("unitFilterDocument");
            List<Pair<Long, String>> lastImportedDocumentsId = TranslationMemoryFacade.getInstance().selectLastImportedDocumentList(user, 2);
            if (lastImportedDocumentsId.size() == 2) {
                unitFilter.setDocumentRegEx(lastImportedDocumentsId.get(0).first.toString() + "," + lastImportedDocumentsId.get(1).first.toString());
            } else if (lastImportedDocumentsId.size() == 1) {
                unitFilter.setDocumentRegEx(lastImportedDocumentsId.get(0).first.toString());
            } else {
                unitFilter.setDocumentRegEx("");
            }

            session.setAttribute("unitFilterDocument", unitFilter);
            returnString = "Align.jsp";
        }

        // Administrators go straight to the admin panel. Every other role enters the else branch,
        // but only the USER role has its imported documents queued for translation.
        if (Util.hasParameter(request, "close") || Util.hasParameter(request, "logoClick") || Util.hasParameter(request, "closeAndShow")) {

            if (user.getRole() == Role.ADMIN) {
                returnString = "AdminPanel.jsp?offset=" + last;
            } else {
                if (user.getRole() == Role.USER) {

                    Document ta = null;
                    try {
	                    // Each imported id whose document type is DOCUMENT is sent to the task
	                    // thread manager with confirm set to false. An exception ends the whole
	                    // loop, so ids after the failing one are not queued, and only its message
	                    // is logged.
	                    for (Long id : ir.getImportedDocumentIdList()) {

	                        // translating after upload
	                        ta = TranslationMemoryFacade.getInstance().selectDocument(id);

	                        Boolean confirm = false;

	                        if (ta.getDocumentType().getId().equals(DocumentType.DOCUMENT.getId()))
	                        	Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().translateDocument(user, ta.getId(), confirm);
	                    }
                    } catch (Exception e) {
                    	Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
                    }
                }

                session.removeAttribute("importingResult");

                // The filter is picked by the perspective as it was when the request arrived, and
                // the matching preset is reset to NULL.
                if (document) {
                    unitFilter = (UnitFilter) session.getAttribute("unitFilterDocument");
                    session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
                } else {
                    unitFilter = (UnitFilter) session.getAttribute("unitFilterDictionary");
                    session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
                }

                if (unitFilter == null) {
                    unitFilter = new UnitFilter();
                }

                // closeAndShow discards the current filter and builds a new one whose document
                // regex is made from the imported ids.
                if (Util.hasParameter(request, "closeAndShow")) {
                	unitFilter = new UnitFilter();
                	unitFilter.setDocumentRegEx(pl.draberix.hetman.util.Util.list2String(ir.getImportedDocumentIdList()));
                }

                // Only the first imported id decides the perspective. A dictionary gives the
                // one-column dictionary view and a document gives the one-column document view.
                // Any other type leaves the perspective unchanged, and an empty import list falls
                // back to the document view.
                DocumentType docType = getDocumentType(ir.getImportedDocumentIdList());
                if (docType != null) {
                	if (docType.getId().equals(DocumentType.DICTIONARY.getId()))
                		session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DICT);	
                	
                	if (docType.getId().equals(DocumentType.DOCUMENT.getId()))
                		session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);	                		
                }
                else {
                	session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
                }

                // Only for closeAndShow is the document flag recomputed from the new perspective,
                // so the new filter is saved under the key that view reads. For close and
                // logoClick the filter goes back under the key chosen at the start.
                if (Util.hasParameter(request, "closeAndShow")) {
                    perspective = (Perspective) session.getAttribute("perspective");
                    document = perspective.equals(Perspective.UNIT_ONE_COLUMN_DOC) || perspective.equals(Perspective.UNIT_TWO_COLUMN_DOC);
                }

                // The offset of the chosen view is reset to 0 so its unit list starts from the
                // beginning.
                if (document) {
                    session.setAttribute("unitFilterDocument", unitFilter);
                    session.setAttribute("unitOffsetDocument", 0);
                } else {
                    session.setAttribute("unitFilterDictionary", unitFilter);
                    session.setAttribute("unitOffsetDictionary", 0);
                }                        
                returnString = "UserPanel.jsp";
            }
        }

        response.sendRedirect(returnString);
    }

    /**
     * Looks up only the first listed document and returns its type, or null for an empty list,
     * which the caller turns into the document view.
     */
    private DocumentType getDocumentType(List<Long> importList) {
    	if (importList.size() > 0) {
    		return TranslationMemoryFacade.getInstance().selectDocument(importList.get(0)).getDocumentType();
    	}
    	
    	return null;
	}
}
