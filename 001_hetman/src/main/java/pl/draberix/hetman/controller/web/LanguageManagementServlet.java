/*
 * Processes the language settings form: it validates and saves edited language names and
 * countries, adds blank languages, marks one language for editing or deletes the selected ones,
 * and can switch perspective. The target page starts as the admin panel, or the language settings
 * page for editors, and later blocks may replace it. Validation errors are reported both as the
 * session attribute "result" and as a result code in the redirect query. addQuery builds that
 * query so a result code replaces any existing query, while a plain offset never overrides a query
 * already present.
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

import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

/**
 * Servlet implementation class for Servlet: LanguageManagementServlet
 */
public class LanguageManagementServlet extends HttpServlet {

    private static final long serialVersionUID = -7167306752229009722L;


    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");

        String returnString;

        String helpIndicatorString = Util.getParameter(request, "helpIndicator");

        String offset = Util.getParameter(request, "offset");

        if (helpIndicatorString != null) {
            session.setAttribute("helpIndicator", helpIndicatorString);
        }

        // Later blocks may replace this target. When the perspective switch at the end matches a
        // listed perspective, its page overrides everything chosen before.
        returnString = "AdminPanel.jsp";

        if (user.getRole() == Role.EDITOR)
            returnString = "LanguageSettings.jsp";

        // 
        // for every language in the list, get the data entered from the form: name and country
        // then check for errors, if error not found, update the languages
        // 
        if (Util.hasParameter(request, "languageId")) {
            String messages = "";
            String eMessages = "";
            boolean update = true;
            
            // Each posted id names its own form fields; for example, id 7 reads languageName7 and
            // languageCountry7.
            String[] langIDs = Util.getParameterArray(request, "languageId");
            for (int k = 0; k < langIDs.length; k++) {
                long id = Long.parseLong(langIDs[k]);
                // The flag is reset for every language, so one invalid row does not block the
                // others.
                update = true;
                Language language = null;
                try {
                    language = TranslationMemoryFacade.getInstance().selectLanguage(id);
                    // ensure that only letters and digits are entered
                    // and that language has not been updated to an existing one
                    String strName = Util.getParameterValue(request, "languageName" + id);
                    String strCountry = Util.getParameterValue(request, "languageCountry" + id);
                    char chars[] = strName.toCharArray();
                    char cnts[] = strCountry.toCharArray();
                    // Every character of the name, and then of the country, must be a letter or
                    // digit. An empty string passes these loops. A bad character sets E0010 again
                    // for each offending character, with the same outcome.
                    for (int nmbr = 0; nmbr < chars.length; nmbr++) {
                        if (!(Character.isLetter(chars[nmbr]) || Character.isDigit(chars[nmbr]))) {
                        	returnString = addQuery(returnString, "result=E0010&offset="+offset);
                            session.setAttribute("result", "E0010");
                            update = false;
                        }
                    }
                    for (int nmbrs = 0; nmbrs < cnts.length; nmbrs++) {
                        if (!(Character.isLetter(cnts[nmbrs]) || Character.isDigit(cnts[nmbrs]))) {
                        	returnString = addQuery(returnString, "result=E0010&offset="+offset);
                            session.setAttribute("result", "E0010");
                            update = false;
                        }
                    }
                    // An existing language with the same name and country blocks the update only
                    // when it is a different record, so saving a row unchanged is allowed.
                    if (TranslationMemoryFacade.getInstance().languageExists(strName, strCountry)) {
                        if (TranslationMemoryFacade.getInstance().selectLanguage(strName, strCountry).getId() != language.getId()) {
                        	returnString = addQuery(returnString, "result=E0011&offset="+offset);
                            session.setAttribute("result", "E0011");
                            update = false;
                        }
                    }
                    // Both fields empty give E0089. When several checks fail, the last one wins in
                    // both the session and the redirect, because addQuery replaces the whole query
                    // each time a result code is added. For example, E0010 followed by E0011
                    // leaves ?result=E0011&offset=...
                    if (strCountry.equals("") && strName.equals("")) {
                    	returnString = addQuery(returnString, "result=E0089&offset="+offset);
                        session.setAttribute("result", "E0089");
                        update = false;
                    }
                    if (update) {
                        TranslationMemoryFacade.getInstance().updateLanguage(language, strName, strCountry);
                    } else {
                        // A rejected row whose stored language is still blank, as the rows created
                        // by addLanguage are, is deleted instead of being kept.
                        if (language.getCountry().equals("") && language.getLanguage().equals("")) {
                            TranslationMemoryFacade.getInstance().deleteLanguage(language);
                        }
                    }
                    // Clears the id that the updateLanguage action below stores in the session.
                    session.removeAttribute("updatedLanguage");                        
                } catch (LanguageNotFoundException e) {
                }
            }
        }

        // These navigation targets overwrite any page and query picked so far, including result
        // codes from the validation above.
        if (Util.hasParameter(request, "editUser")) {
            returnString = "TranslationContractList.jsp?offset=0";
        }

        if (Util.hasParameter(request, "logout")) {
            returnString = "Logout.jsp";
        }

        if (Util.hasParameter(request, "about")) {
            returnString = "About.jsp";
        }

        // Administrators return to the admin panel at offset 0, and every other role returns to
        // the user panel.
        if (Util.hasParameter(request, "close")) {
            if (user.getRole() == Role.ADMIN) {
                returnString = "AdminPanel.jsp?offset=0";
            } else {
                returnString = "UserPanel.jsp";
            }
        }

        String strResult = "&result=";
        // Inserts a language with an empty name and country and stores its id in the session. A
        // result code already in the session is moved into the redirect query and then removed. On
        // a data access error the page gets E0011 instead.
        if (Util.hasParameter(request, "addLanguage")) {
            Language language;
            try {
                language = TranslationMemoryFacade.getInstance().insertLanguage("", "");
                session.setAttribute("createdLanguage", language.getId());
                if (session.getAttribute("result") != null) {
                Object result = session.getAttribute("result");
                returnString = addQuery(returnString, "offset="+offset + (strResult+result));
                    session.removeAttribute("result");
                }
                else {
                	returnString = addQuery(returnString, "offset="+offset); 
                }
            } catch (DataAccessException e) {
                e.printStackTrace();
                returnString = addQuery(returnString, "offset="+offset+ "&result=E0011");
                session.setAttribute("result", "E0011");
            }
        }

        boolean updateLanguage = Util.hasParameter(request, "updateLanguage");
        boolean deleteLanguage = Util.hasParameter(request, "deleteLanguage");
        
        // languageList carries every listed id, while selected<id> is present only for ticked
        // checkboxes. For example, ids 3 and 5 with only selected5 posted select language 5.
        if (updateLanguage || deleteLanguage) {
            // -- get the list of all languages --------------------------------
            String[] languageIds = request.getParameterValues("languageList");

            // -- get list of selected languages (from checkboxes) -------------
            List<Long> langu = new ArrayList<Long>();
            for (int i = 0; i < languageIds.length; i++) {
                if (request.getParameterValues("selected" + languageIds[i]) != null) {
                    langu.add(Long.parseLong(languageIds[i]));
                }
            }

            // -- if any language choosen --------------------------------------
            if (langu.size() > 0) {

                // -- if update ------------------------------------------------
                if (updateLanguage) {
                    // Only the first ticked language is marked for editing.
                    session.setAttribute("updatedLanguage", langu.get(0));
                    returnString = addQuery(returnString, "offset="+offset);
                }

                // -- if delete ------------------------------------------------
                if (deleteLanguage) {
                    // Active languages are kept and add E0063 to the query; all others are
                    // deleted. addQuery leaves an existing query alone unless the new one has a
                    // result code, so a later successful delete does not remove an E0063 already
                    // added.
                    for (Long languageId : langu) {
                        String message = "";
                        try {
                            Language language = TranslationMemoryFacade.getInstance().selectLanguage(languageId);
                            String languageCode = language.getCode();
                            if (TranslationMemoryFacade.getInstance().checkIfActiveLanguage(language)) {
                                message += Util.getMessage("L0109", "pl") + languageId + Util.getMessage("is_active", user.getInterfaceLanguageCode());
                                returnString = addQuery(returnString, "offset="+offset+ "&result="+"E0063");
                            } else {
                                TranslationMemoryFacade.getInstance().deleteLanguage(language);
                                message += Util.getMessage("L0109", "pl") + languageCode + Util.getMessage("L0145", user.getInterfaceLanguageCode());
								returnString = addQuery(returnString, "offset="+offset);
                            }
                        } catch (LanguageNotFoundException e) {
                            session.removeAttribute("createdLanguageId");
                        }
                    }
                }
            }
        }

        // -- if 'update perspective' request --------------------------------
        Integer updatePerspective = Util.getParameterNumber(request, "updatePerspective", Perspective.values().length);

        if (updatePerspective != null) {
            Perspective perspective = Perspective.getPerspective(updatePerspective + 1);
            session.setAttribute("perspective", perspective);

            if (perspective == Perspective.UNIT_ONE_COLUMN_DOC || perspective == Perspective.UNIT_TWO_COLUMN_DOC
                    || perspective == Perspective.UNIT_ONE_COLUMN_DICT || perspective == Perspective.UNIT_TWO_COLUMN_DICT
                    || perspective.equals(Perspective.DOCUMENTS_VIEW)) {
                returnString = "UserPanel.jsp";
            }

            if (perspective == Perspective.TRANSLATION_CONTRACT_LIST) {
                returnString = "TranslationContractList.jsp?offset=0";
            }

            if (perspective == Perspective.SETTINGS) {
                returnString = "Settings.jsp";
            }

            if (perspective == Perspective.ORDERED_TASKS_LIST) {
                returnString = "OrderedTaskList.jsp";
            }

            if (perspective == Perspective.LANGUAGE_SETTINGS) {
                returnString = "LanguageSettings.jsp";
            }

            if (perspective == Perspective.MONITOR) {
                returnString = "AdminMonitor.jsp";
            }
        }

        response.sendRedirect(returnString);
    }

    /**
     * Builds the redirect URL. A URL that already has a query is returned unchanged unless the new
     * query carries a result code, in which case the old query is replaced; a URL without a query
     * just gets ?query. For example, (AdminPanel.jsp, offset=2) gives AdminPanel.jsp?offset=2.
     * Then (that URL, result=E0011&offset=2) gives AdminPanel.jsp?result=E0011&offset=2.
     */
    private static String addQuery(String url, String query) {
        int q = url.indexOf('?');
        if (q >= 0 && !query.contains("result=")) {
            return url;
        }
        return (q < 0 ? url : url.substring(0, q)) + "?" + query;
    }


}
