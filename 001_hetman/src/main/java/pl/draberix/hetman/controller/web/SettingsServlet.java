/*
 * Handles posts from the settings page: creating, editing, deactivating and synchronizing
 * translation competence selectors, paging through them, and adding, editing and deleting
 * languages, then redirecting to a page chosen by the pressed button. State crosses requests in
 * the HTTP session: the page offset, the id of a selector just created or opened for editing (its
 * form fields are applied on the following post), the edited language id, and pending result
 * codes. Within one post the branches run in a fixed order, and later ones may overwrite the
 * destination set by earlier ones. Selector changes go through TranslationRequestFacade and
 * language changes through TranslationMemoryFacade. Result codes build up in one string and are
 * appended URL-encoded to the redirect target.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilterPreset;
import pl.draberix.hetman.util.Replacer;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.Util;

public class SettingsServlet
extends HttpServlet {

    private static final long serialVersionUID = -7167306752229009722L;

    /**
     * Loads the selector by id, overwrites its format, URL pattern, category and two flags, and
     * writes it back through the facade; when deactivated is true it also stamps the current time
     * as the deactivation date. The competence is replaced only when translationCompetenceId
     * parses to an id different from the current one, so an unchanged choice needs no extra
     * lookup. A non-numeric id makes Long.parseLong throw NumberFormatException before anything is
     * saved.
     */
    private void updateTranslationCompetenceSelector(Long id, boolean deactivated, String documentFormat, String sourceUrlPattern, String documentCategory, String translationCompetenceId, boolean autoconfirm, boolean intermediateUpdates) {
        TranslationCompetenceSelector translationCompetenceSelector;
        translationCompetenceSelector = TranslationRequestFacade.getInstance().selectTranslationCompetenceSelector(id);
        if (deactivated) {
            translationCompetenceSelector.setDeactivated(new Date());
        }
        translationCompetenceSelector.setDocumentFormat(documentFormat);
        translationCompetenceSelector.setSourceUrlPattern(sourceUrlPattern);
        translationCompetenceSelector.setDocumentCategory(documentCategory);
        translationCompetenceSelector.setAutoconfirm(autoconfirm);
        translationCompetenceSelector.setIntermediateUpdates(intermediateUpdates);
        if (translationCompetenceId != null) {
            long translationCompetenceIdValue = (long)Long.parseLong(translationCompetenceId);
            if (translationCompetenceSelector.getTranslationCompetence().getId() != translationCompetenceIdValue) {
                translationCompetenceSelector.setTranslationCompetence(TranslationRequestFacade.getInstance().selectTranslationCompetence(translationCompetenceIdValue));
            }
        } else {
            translationCompetenceSelector.getTranslationCompetence().getId();
        }
        TranslationRequestFacade.getInstance().updateTranslationCompetenceSelector(translationCompetenceSelector);
    }

    public void doPost(HttpServletRequest requestHttp, HttpServletResponse responseHttp)
        throws ServletException, IOException {
        HttpSession session = requestHttp.getSession();
        User user = (User)session.getAttribute("user");
        String helpIndicator = Util.getParameter(requestHttp, "helpIndicator");
        if (helpIndicator != null) {
            session.setAttribute("helpIndicator", helpIndicator);
        }
        // destination starts at the settings page and later branches overwrite it, so when several
        // buttons match, the last assignment wins; result collects codes after its fixed
        // "?result=" prefix.
        String destination = "Settings.jsp";
        String result = "?result=";
        boolean previous = Util.hasParameter(requestHttp, "previous");
        boolean next = Util.hasParameter(requestHttp, "next");
        boolean begin = Util.hasParameter(requestHttp, "begin");
        boolean end = Util.hasParameter(requestHttp, "end");
        boolean deactivate = Util.hasParameter(requestHttp, "deactivate");
        boolean synchronize = Util.hasParameter(requestHttp, "synchronize");
        boolean changeMarkupColor = Util.hasParameter(requestHttp, "changemarkupcolor");
        // The int cast unboxes the attribute, so the session must already hold an offset; it is
        // written back at the end of every post, after paging and deactivation have adjusted it.
        int offset = (Integer)session.getAttribute("translationCompetenceSelectorOffset");
        String selectorsOnPage = Util.getParameter(requestHttp, "selectorsOnPage");
        boolean edit = Util.hasParameter(requestHttp, "edit");
        Long selectorEdit = (Long)session.getAttribute("translationSelectorEdit");

        // An absent page-size field leaves 0.
        int selectorsOnPageValue = 0;
        if (selectorsOnPage != null) {
            selectorsOnPageValue = Integer.parseInt(selectorsOnPage);
        }
        Long insertedSelectorID;
        insertedSelectorID = (Long)session.getAttribute("createdTranslationCompetenceSelectorId");
        boolean insert = Util.hasParameter(requestHttp, "insertTranslationCompetenceSelector");

        // A selector created or opened for editing by an earlier post is found in the session.
        // Both keys are removed first so its form is applied once, and its fields are read under
        // names suffixed with that id, e.g. documentFormat42 for id 42.
        if (insertedSelectorID != null || selectorEdit != null) {
            session.removeAttribute("createdTranslationCompetenceSelectorId");
            session.removeAttribute("translationSelectorEdit");
            Long selectorId;
            if (insertedSelectorID != null) {
                selectorId = insertedSelectorID;
            } else {
                selectorId = selectorEdit;
            }
            String documentFormatId = Util.getParameter(requestHttp, "documentFormat" + selectorId);
            String documentFormat;
            // A "*" wildcard is kept as is; any other value is an id that the facade turns into a
            // format string.
            if(documentFormatId.equals("*")) {
                documentFormat = "*";
            } else {
                documentFormat = TranslationRequestFacade.getInstance().getDocumentFormat(documentFormatId);
            }
            documentFormat = Replacer.replaceChar(documentFormat, ".", "");
            String sourceUrlPattern = Util.getParameter(requestHttp, "translationCompetenceSelectorSrcUrlPattern" + selectorId);
            String translationCompetenceId = Util.getParameter(requestHttp, "translationCompetence" + selectorId);
            String documentCategory = Util.getParameter(requestHttp, "translationCompetenceSelectorCategory" + selectorId);
            boolean autoconfirm = Util.getBooleanParameter(requestHttp, "autoconfirm" + selectorId, true);
            boolean intermediateUpdates = Util.getBooleanParameter(requestHttp, "intermediateUpdates" + selectorId, false);
            if(insertedSelectorID != null) {
                updateTranslationCompetenceSelector(insertedSelectorID, false, documentFormat, sourceUrlPattern, documentCategory, translationCompetenceId, autoconfirm, intermediateUpdates);
            } else {
                // A selector that is not active is updated in place; an active one takes the
                // versioning path below.
                if(!TranslationRequestFacade.getInstance().checkIfActiveSelector(selectorEdit)) {
                    updateTranslationCompetenceSelector(selectorEdit, false, documentFormat, sourceUrlPattern, documentCategory, translationCompetenceId, autoconfirm, intermediateUpdates);
                } else {
                    // an active selector is retired and replaced by a new version
                    TranslationCompetenceSelector selector = TranslationRequestFacade.getInstance().selectTranslationCompetenceSelector(selectorEdit);
                    selector.setDeactivated(new Date());
                    TranslationRequestFacade.getInstance().updateTranslationCompetenceSelector(selector);
                    // The replacement gets the old competence and receives selectorEdit as its
                    // second argument, while the old row has already been saved with its
                    // deactivation date.
                    selector = TranslationRequestFacade.getInstance().insertTranslationCompetenceSelector(selector.getTranslationCompetence(), selectorEdit);
                    // The new version takes the submitted fields; if this same post also carries
                    // the deactivate button, it is stamped deactivated at once.
                    updateTranslationCompetenceSelector(selector.getId(), deactivate, documentFormat, sourceUrlPattern, documentCategory, translationCompetenceId, autoconfirm, intermediateUpdates);
                }
            }
        }

        // A new selector is seeded with the first competence the facade returns for a filter
        // restricted to the current user as ordering party. Its id goes to the session so the next
        // post reads its form fields. No competence yields W0012, and a runtime failure appends
        // its message to result instead of stopping the redirect.
        if (insert) {
            try {
                TranslationContractFilter translationContractFilter =
                        new TranslationContractFilter();
                translationContractFilter.getOrderingPartyFilter().setUserId(
                        user.getId());
                List<TranslationCompetence> competenceList = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(translationContractFilter, null, 1);
                if(!competenceList.isEmpty()) {
                    TranslationCompetence translationCompetence = competenceList.get(0);
                    session.setAttribute("createdTranslationCompetenceSelectorId", TranslationRequestFacade.getInstance().insertTranslationCompetenceSelector(translationCompetence, null).getId());
                    // With a full page of 25 the offset moves one page forward, e.g. 50 becomes
                    // 75.
                    if(selectorsOnPageValue == 25) {
                        offset += 25;
                    }
                } else {
                    result += "W0012";
                }
            }
            catch(RuntimeException e) {
                result += e.getMessage();
            }
        }

        // translationCompetenceSelectorList names every selector id on the page, and a checked box
        // arrives as a selected<id> parameter; only checked ids enter the filter.
        if(deactivate || synchronize || changeMarkupColor || edit) {
            String [] translationCompetenceSelectorList = requestHttp.getParameterValues("translationCompetenceSelectorList");
            TranslationContractFilter translationContractFilter = new TranslationContractFilter();
            if(translationCompetenceSelectorList != null) {
                boolean none = true;
                for(int i = 0; i < translationCompetenceSelectorList.length; i++) {
                    if(requestHttp.getParameterValues("selected" + translationCompetenceSelectorList[i]) != null) {
                        translationContractFilter.getTranslationCompetenceFilter().getTranslationTaskFilter().getTranslationCompetenceSelectorFilter().addId(Long.parseLong(translationCompetenceSelectorList[i]));
                        none = false;
                    }
                }
                Iterator<TranslationCompetenceSelector> iterator;
                // With nothing checked an empty iterator is used, so no action touches any
                // selector.
                if(none) {
                    iterator = new ArrayList<TranslationCompetenceSelector>().iterator();
                } else {
                    iterator = TranslationRequestFacade.getInstance().selectTranslationCompetenceSelectorList(translationContractFilter, null, null, false).iterator();
                }
                // deactivate, synchronize and edit share one iterator, so the first branch that
                // runs consumes it and later branches in the same post see no elements.
                if(deactivate) {
                    int selectorCount = 0;
                    while(iterator.hasNext()) {
                        TranslationCompetenceSelector deactivatedSelector = iterator.next();
                        deactivatedSelector.setDeactivated(new Date());
                        TranslationRequestFacade.getInstance().updateTranslationCompetenceSelector(deactivatedSelector);
                        selectorCount++;
                    }
                    // When the count equals the page size, the offset steps back one page and is
                    // clamped at 0: offset 50 with 25 deactivated becomes 25, offset 0 becomes -25
                    // and then 0.
                    if(selectorCount == selectorsOnPageValue) {
                        offset -= 25;
                        if(offset < 0) {
                            offset = 0;
                        }
                    }
                }
                if(synchronize) {
                    while(iterator.hasNext()) {
                        // Each selector is synchronized with its own timestamp. A failure appends
                        // W0020 and the loop goes on, so two failures give W0020W0020.
                        Date synchronizationDate = new Date();
                        TranslationCompetenceSelector synchronizedSelector = iterator.next();
                        try {
                            Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().synchronizeTasks(synchronizedSelector, user, synchronizationDate);
                        } catch (Exception e) {
                            result += "W0020";
                        }
                    }
                }
                if(edit) {
                    // Only the first checked selector is opened for editing; its id in the session
                    // makes the next post apply its form fields.
                    if(iterator.hasNext()) {
                        TranslationCompetenceSelector editSelector = iterator.next();
                        session.setAttribute("translationSelectorEdit", editSelector.getId());
                    }
                }
            }
        }

        // Paging moves by 25; begin and end are applied after previous and next, so they win over
        // them.
        if (previous) {
            offset -= 25;
        }
        if (next) {
            offset += 25;
        }
        if (begin) {
            offset = 0;
        }
        if (end) {
            offset = Integer.MAX_VALUE;
        }
        // The filter object from the session is changed in place by the search branch, so the
        // change stays for later requests without being stored again.
        TranslationContractFilter translationContractFilter =
            (TranslationContractFilter)session.
            getAttribute("translationContractFilter");
        TranslationContractFilterPreset
            translationContractFilterPreset =
            (TranslationContractFilterPreset)session.
            getAttribute("translationContractFilterPreset");
        // The id of the selector row to update is kept in the session; the value is trimmed before
        // parsing, and a non-numeric value throws NumberFormatException.
        if (Util.hasParameter(requestHttp,
                              "updateTranslationCompetenceSelector")) {
            session.setAttribute("updatedTranslationCompetenceSelector",
                                 Long.parseLong(Util.getParameterValue(requestHttp,
                                        "updateTranslationCompetenceSelector").trim()));
        }
        // A single selector named by its own button is deactivated by stamping the current time,
        // independent of the checkboxes above.
        if (Util.hasParameter(requestHttp,
                              "deactivateTranslationCompetenceSelector")) {
            Long id = Long.parseLong(Util.getParameterValue(requestHttp,
                                         "deactivateTranslationCompetenceSelector").trim());
            TranslationCompetenceSelector translationCompetenceSelector;
            translationCompetenceSelector = TranslationRequestFacade.getInstance().selectTranslationCompetenceSelector(id);
            translationCompetenceSelector.setDeactivated(new Date());
            TranslationRequestFacade.getInstance().updateTranslationCompetenceSelector(translationCompetenceSelector);
        }

        // The chosen preset is stored in the session; only the NULL preset uses the typed id list,
        // keeping both the raw text and the list parsed from its range condition.
        if (Util.hasParameter(requestHttp, "search")) {
            TranslationContractFilterPreset translationContractFilterPresetFromRequest =
                TranslationContractFilterPreset.
                getTranslationContractFilterPreset(Util.getParameter(requestHttp,
                                                                     "translationContractFilterName"));
            session.setAttribute("translationContractFilterPreset",
                                 translationContractFilterPresetFromRequest);
            if (translationContractFilterPresetFromRequest ==
                TranslationContractFilterPreset.NULL) {
                String idList =
                    Util.getParameter(requestHttp,
                                      "translationContractIdFilter");
                translationContractFilter.setIdListString(idList);
                translationContractFilter.setIdList(Util.createListFromRangeCondition(idList));
            } else if (translationContractFilterPresetFromRequest ==
                       TranslationContractFilterPreset.DISABLED) {
            }
        }

        // Each languageId names an edited row whose name and country fields carry that id as a
        // suffix. Every character must be a letter or digit, otherwise E0010; an empty field
        // passes because it has no characters. noError is reset for each row, while destination
        // and the session result keep the last failure.
        if (Util.hasParameter(requestHttp, "languageId")) {
            String className = "";
            String name = "";
            String [] languageIdList = Util.getParameterArray(requestHttp, "languageId");
            boolean noError = true;
            for(int i = 0; i < languageIdList.length; i++) {
                long languageId = Long.parseLong(languageIdList[i]);
                noError = true;
                try {
                    Language language =
                        TranslationMemoryFacade.getInstance().selectLanguage(languageId);
                    name = Util.getParameterValue(requestHttp, "languageName" + languageId);
                    className = Util.getParameterValue(requestHttp, "languageCountry" + languageId);
                    char [] nameChar = name.toCharArray();
                    char [] classChar = className.toCharArray();
                    for(int j = 0; j < nameChar.length; j++) {
                        if(!Character.isLetter(nameChar[j]) && !Character.isDigit(nameChar[j])) {
                            destination = "Settings.jsp?result=E0010&offset=" + offset;
                            session.setAttribute("result", "E0010");
                            noError = false;
                        }
                    }
                    for(int j = 0; j < classChar.length; j++) {
                        if(!Character.isLetter(classChar[j]) && !Character.isDigit(classChar[j])) {
                            destination = "Settings.jsp?result=E0010&offset=" + offset;
                            session.setAttribute("result", "E0010");
                            noError = false;
                        }
                    }
                    // A name and country pair already held by a language with another id counts as
                    // a duplicate and stores E0011 in the session.
                    if(TranslationMemoryFacade.getInstance().languageExists(name, className)) {
                        if(TranslationMemoryFacade.getInstance().selectLanguage(name, className).getId() != language.getId()) {
                            destination = "Settings.jsp?result=E0010&offset=" + offset;
                            session.setAttribute("result", "E0011");
                            noError = false;
                        }
                    }
                    if(noError) {
                        TranslationMemoryFacade.getInstance().updateLanguage(language, name, className);
                    } else {
                        // A failing row whose stored language and country are both empty, as
                        // addLanguage inserts them, is deleted rather than kept blank.
                        if(language.getCountry().equals("") && language.getLanguage().equals("")) {
                             TranslationMemoryFacade.getInstance().deleteLanguage(language);
                        }
                    }
                    // Clearing updatedLanguage ends edit mode whether or not the row was saved; a
                    // language that cannot be found is skipped.
                    session.removeAttribute("updatedLanguage");
                } catch (LanguageNotFoundException e) {
                }
            }
        }

        // addLanguage inserts a language with empty name and country and keeps its id in the
        // session. A result code left in the session, e.g. E0010 from the validation above in this
        // same post, is moved into result so it reaches the redirect: Settings.jsp?offset=0
        // becomes Settings.jsp?offset=0&result=E0010.
        if (Util.hasParameter(requestHttp, "addLanguage")) {
            try {
                session.setAttribute("createdLanguage", TranslationMemoryFacade.getInstance().insertLanguage("", "").getId());
                if(session.getAttribute("result") != null) {
                    result += session.getAttribute("result");
                    session.removeAttribute("result");
                }
                destination = "Settings.jsp?offset=" + offset;
            } catch (DataAccessException e) {
                e.printStackTrace();
                destination = "Settings.jsp?offset=" + offset + "&result=E0011";
                session.setAttribute("result", "E0011");
            }
        }

        // Only the id is stored here; the edit is saved on a later post through the languageId
        // branch, which removes this attribute again.
        if (Util.hasParameter(requestHttp, "updateLanguage")) {
            session.setAttribute("updatedLanguage",
                                 Long.parseLong(Util.getParameterValue(requestHttp,
                                        "updateLanguage").trim()));
            destination = "Settings.jsp?offset=" + offset;
        }
        // Only the first deleteLanguage value is used. A language still active is kept and
        // reported by its numeric id with E0063; otherwise it is deleted and reported by its code.
        // The first message fragment is always taken in "pl" and the last in the user's interface
        // language.
        if (Util.hasParameter(requestHttp, "deleteLanguage")) {
            Long deletedLanguageCode = Long.parseLong(Util.getParameterArray(requestHttp, "deleteLanguage")[0].trim());
            Language language =
                TranslationMemoryFacade.getInstance().selectLanguage(deletedLanguageCode);
            String name = language.getCode();
            if(TranslationMemoryFacade.getInstance().checkIfActiveLanguage(language)) {
                result += Util.getMessage("L0109", "pl") +  deletedLanguageCode + Util.getMessage("is_active", user.getInterfaceLanguageCode());
                destination = "Settings.jsp?offset=" + offset + "&result=E0063";
            } else {
                TranslationMemoryFacade.getInstance().deleteLanguage(language);
                result += Util.getMessage("L0109", "pl") +  name + Util.getMessage("L0145", user.getInterfaceLanguageCode());
                destination = "Settings.jsp?offset=" + offset;
            }
        }

        // Navigation buttons each overwrite destination, so with several present the last one
        // checked wins, and a perspective change below overrides all of them.
        if (Util.hasParameter(requestHttp, "editUser")) {
            destination = "TranslationContractList.jsp?offset=0";
        }
        if (Util.hasParameter(requestHttp, "logout")) {
            destination = "Logout.jsp";
        }
        if (Util.hasParameter(requestHttp, "about")) {
            destination = "About.jsp";
        }
        if (Util.hasParameter(requestHttp, "close")) {
            // Close sends administrators to the admin panel and everyone else to the user panel.
            if (user.getRole() == Role.ADMIN) {
                destination = "AdminPanel.jsp?offset=0";
            } else {
                destination = "UserPanel.jsp";
            }
        }
        // The number is read with Perspective.values().length as its bound and passed on plus one,
        // so a submitted 0 asks getPerspective for 1.
        Integer perspectiveNumber =
            Util.getParameterNumber(requestHttp, "updatePerspective",
                                    Perspective.values().length);
        if (perspectiveNumber != null) {
            Perspective nextPerspective =
                Perspective.getPerspective((int)perspectiveNumber + 1);
            session.setAttribute("perspective", nextPerspective);
            // Unit, dictionary and document perspectives share the user panel; a perspective with
            // no case here keeps the destination chosen above.
            if (nextPerspective == Perspective.UNIT_ONE_COLUMN_DOC
                || nextPerspective == Perspective.UNIT_TWO_COLUMN_DOC
                || nextPerspective == Perspective.UNIT_ONE_COLUMN_DICT
                || nextPerspective == Perspective.UNIT_TWO_COLUMN_DICT
                || nextPerspective.equals(Perspective.DOCUMENTS_VIEW)) {
                destination = "UserPanel.jsp";
            }
            if (nextPerspective == Perspective.TRANSLATION_CONTRACT_LIST) {
                destination = "TranslationContractList.jsp?offset=0";
            }
            if (nextPerspective == Perspective.SETTINGS) {
                destination = "Settings.jsp";
            }
            if (nextPerspective == Perspective.ORDERED_TASKS_LIST) {
                destination = "OrderedTaskList.jsp";
            }
            if (nextPerspective == Perspective.LANGUAGE_SETTINGS) {
                destination = "LanguageSettings.jsp";
            }
        }
        // The offset is saved back so the next request pages from here.
        session.setAttribute("translationCompetenceSelectorOffset", offset);
        // Codes are appended only when something follows the prefix. They are URL-encoded in UTF-8
        // and joined with & or ? depending on whether destination already has a query, e.g.
        // Settings.jsp with W0012 becomes Settings.jsp?result=W0012.
        if (!"?result=".equals(result)) {
            String resultValue = URLEncoder.encode(result.substring("?result=".length()), "UTF-8");
            destination += (destination.indexOf('?') >= 0 ? "&result=" : "?result=") + resultValue;
        }
        responseHttp.sendRedirect(destination);
    }

}
