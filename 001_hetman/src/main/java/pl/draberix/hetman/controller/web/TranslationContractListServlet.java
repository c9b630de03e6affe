/*
 * Handles POST submissions from the translation contract list page and ends each one with a
 * redirect. It reads shared session state: the user, the contract filter and preset, the list
 * perspective, the unit perspective and the list offset. It then applies every action the
 * submitted buttons and fields ask for. These actions cover profile edits, inline edits of
 * competences, inserting and deleting competences, building the nested contract, competence, task,
 * receipt and selector id filters, cancelling a task, switching perspectives, and paging. Each
 * branch can overwrite the redirect target, so the last matching branch in source order decides
 * the page. The filter object taken from the session is changed in place, so its changes persist
 * without being stored again.
 */
package pl.draberix.hetman.controller.web;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.draberix.hetman.exceptions.TranslationContractNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationCompetenceFilter;
import pl.draberix.hetman.logic.filter.TranslationCompetenceSelectorFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilterPreset;
import pl.draberix.hetman.logic.filter.TranslationReceiptFilter;
import pl.draberix.hetman.logic.filter.TranslationTaskFilter;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.UnitFilterPreset;
import pl.draberix.hetman.view.web.Perspective;
import pl.draberix.hetman.view.web.TranslationContractPerspective;
import pl.draberix.hetman.view.web.Util;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

public class TranslationContractListServlet extends HttpServlet {

  private static final long serialVersionUID = -7167306752229009722L;

  /**
   * Maps a localized button label back to a list perspective by translating each perspective's
   * label key into the user's interface language and comparing the texts. It returns null when the
   * label matches neither COMPETENCE_LIST nor RECEIPT_LIST, and doPost stores that null in the
   * session as it is. The label must not be null, or equals throws.
   */
  private TranslationContractPerspective getContractViewType(User user, String contractViewTypeLabel) {

    // Used as the interface language when the session has no user.
    String languageCode = "pl";
    if (user != null) {
      languageCode = user.getInterfaceLanguageCode();
    }

    if (contractViewTypeLabel.equals(
        Util.getMessage(TranslationContractPerspective.COMPETENCE_LIST.getLabel(), languageCode))) {
      return TranslationContractPerspective.COMPETENCE_LIST;
    }
    if (contractViewTypeLabel
        .equals(Util.getMessage(TranslationContractPerspective.RECEIPT_LIST.getLabel(), languageCode))) {
      return TranslationContractPerspective.RECEIPT_LIST;
    }
    return null;
  }

  /**
   * A competence belongs to the providing and the ordering party of its contract.
   */
  private boolean isParty(User user, TranslationCompetence competence) {
    TranslationContract contract = competence.getTranslationContract();
    return user.getId().equals(contract.getProvidingPartyId()) || user.getId().equals(contract.getOrderingPartyId());
  }

  /**
   * Each String argument is a raw form value, and null means the field was not submitted, so the
   * stored value is kept. The method merges the submitted and stored values and calls the facade
   * only when at least one value differs, which saves a write for untouched rows. It returns
   * silently when the user is neither party of the competence's contract. A malformed number
   * throws NumberFormatException to the caller.
   */
  private void updateTranslationCompetence(User user, String translationCompetenceId, String sourceLanguageId,
      String srcQualityLevelId, String trgLanguageId, String trgQualityLevelId, String pricePerUnitValue,
      String pricePerUnitCurrencyId, String evaluation, String contextId) {

    TranslationCompetence competence = TranslationRequestFacade.getInstance()
        .selectTranslationCompetence(Long.parseLong(translationCompetenceId));
    if (!isParty(user, competence)) {
      return;
    }

    long srcLanguageId;
    if (sourceLanguageId != null) {
      srcLanguageId = Long.parseLong(sourceLanguageId);
    } else {
      srcLanguageId = competence.getSrcLanguageId();
    }

    int srcQualityId;
    if (srcQualityLevelId != null) {
      srcQualityId = Integer.parseInt(srcQualityLevelId);
    } else {
      // The stored source quality level can be null. In that case id 0 is used, and the check
      // below compares the stored null with QualityLevel.getQualityLevel(0).
      if (competence.getSrcQualityLevel() == null) {
      	srcQualityId = 0;
      } else {
      	srcQualityId = competence.getSrcQualityLevel().getId();
      }
    }

    long trgLangId;
    if (trgLanguageId != null) {
      trgLangId = Long.parseLong(trgLanguageId);
    } else {
      trgLangId = competence.getTrgLanguageId();
    }

    int trgQualityId;
    if (trgQualityLevelId != null) {
      trgQualityId = Integer.parseInt(trgQualityLevelId);
    } else {
      // Unlike the source level, the stored target level is dereferenced without a null check.
      trgQualityId = competence.getTrgQualityLevel().getId();
    }

    double priceValue;

    if (pricePerUnitValue != null) {
      priceValue = Double.parseDouble(pricePerUnitValue);
    } else {
      priceValue = competence.getPricePerUnit().getValue();
    }

    long priceCurrencyId;

    if (pricePerUnitCurrencyId != null) {
      priceCurrencyId = Long.parseLong(pricePerUnitCurrencyId);
    } else {
      priceCurrencyId = competence.getPricePerUnit().getCurrency().getId();
    }
    double evalValue;
    if (evaluation != null) {
      evalValue = Double.parseDouble(evaluation);
    } else {
      evalValue = competence.getEvaluation();
    }

    long ctxId;
    if (contextId != null) {
      ctxId = Long.parseLong(contextId);
    } else {
      ctxId = competence.getContext().getId();
    }

    // Source quality is compared by reference to the looked-up level, while target quality is
    // compared by id. The other fields use boxed equals against the autoboxed primitives. Example:
    // only the price "12.5" is submitted while 10.0 is stored, so every other field falls back to
    // its stored value and only the price test is true. All setters then run, followed by one
    // update call.
    if (!competence.getSrcLanguageId().equals(srcLanguageId) || !competence.getTrgLanguageId().equals(trgLangId)
        || competence.getSrcQualityLevel() != QualityLevel.getQualityLevel(srcQualityId)
        || competence.getTrgQualityLevel().getId() != trgQualityId
        || !competence.getPricePerUnit().getValue().equals(priceValue)
        || !competence.getPricePerUnit().getCurrency().getId().equals(priceCurrencyId)
        || !competence.getEvaluation().equals(evalValue) || !competence.getContext().getId().equals(ctxId)) {

      // Every field is rewritten, not just the changed one. Currency and context are resolved from
      // their ids through static lookups, and the price is stored as a new Money instance.
      competence.setSrcLanguageId(srcLanguageId);
      competence.setTrgLanguageId(trgLangId);
      competence.setSrcQualityLevel(QualityLevel.getQualityLevel(srcQualityId));
      competence.setTrgQualityLevel(QualityLevel.getQualityLevel(trgQualityId));

      Currency currency = Currency.getCurrency(priceCurrencyId);
      competence.setPricePerUnit(new Money(priceValue, currency));
      competence.setEvaluation(evalValue);
      competence.setContext(Context.getContext(ctxId));

      TranslationRequestFacade.getInstance().updateTranslationCompetence(competence);
    }
  }

  /**
   * Applies the profile form to the user and returns a query-string fragment for the redirect. The
   * fragment is empty on success, or "&result=E0058&updatable=true" when the two new passwords
   * differ. The languageId parameter is required, because Long.parseLong fails on a missing or
   * non-numeric value.
   */
  private String updateUser(HttpServletRequest request, User user) {

    String result = "";

    // Whether a quality-level change is applied depends only on whether the qualityLevelId
    // parameter is present.
    boolean changeQualityLevel = Util.hasParameter(request, "qualityLevelId");

    if (changeQualityLevel) {
      QualityLevel qualityLevel = QualityLevel
          .getQualityLevel(Integer.parseInt(Util.getParameter(request, "qualityLevelId")));
      AuthorizationFacade.getInstance().updateUser(user, qualityLevel);

    }

    String firstname = Util.getParameter(request, "userName");
    String surname = Util.getParameter(request, "userSurname");
    String email = Util.getParameter(request, "userEmail");
    long languageId = Long.parseLong(Util.getParameter(request, "languageId"));
    String interfaceLanguageCode = Util.getParameter(request, "interfaceLanguageCode");

    Language language = TranslationMemoryFacade.getInstance().selectLanguage(languageId);

    AuthorizationFacade.getInstance().updateUser(user, firstname, surname, email, language, interfaceLanguageCode);

    if (changeQualityLevel) {
      QualityLevel qualityLevel = QualityLevel
          .getQualityLevel(Integer.parseInt(Util.getParameter(request, "qualityLevelId")));
      AuthorizationFacade.getInstance().updateUser(user, qualityLevel);

    }

    String newPassword1 = Util.getParameter(request, "newPassword1");
    String newPassword2 = Util.getParameter(request, "newPassword2");

    // The password changes only when both fields are sent and at least one is non-empty. Two empty
    // fields are skipped silently. "abc" and "abd" leave the password unchanged and produce the
    // error fragment. "abc" and "abc" update it.
    if (newPassword1 != null && newPassword2 != null && !(newPassword1.length() == 0 && newPassword2.length() == 0)) {
      if (newPassword1.equals(newPassword2)) {
        AuthorizationFacade.getInstance().updateUserPassword(user, newPassword1);
      } else {
        result = "&result=E0058&updatable=true";
      }
    }

    return result;
  }

  /**
   * The steps run in a fixed order: panel indicators, profile changes, then competence edits.
   * Redirect-changing buttons follow, then inserts and deletes, filter building, task cancel and
   * perspective switches. Paging comes last, so it acts on the offset after any new contract has
   * replaced it.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    String redirectView = "TranslationContractList.jsp";
    // Holds only the prefix until an error message is appended. The comparison at the end uses
    // this prefix to tell whether anything was added.
    String resultQS = "?result=";

    // Paging and bulk-delete flags are read up front but applied further down.
    boolean unitPrevious = Util.hasParameter(request, "previous");
    boolean unitNext = Util.hasParameter(request, "next");
    boolean unitBegin = Util.hasParameter(request, "begin");
    boolean unitEnd = Util.hasParameter(request, "end");
    boolean unitDelete = Util.hasParameter(request, "delete");

    // Panel indicators default to "A" and are written back on every request, so the next render
    // opens the same panels. The functions and help indicators are stored only when the form sends
    // them.
    String rememberAccPanelIndicator = Util.getParameter(request, "accountIndicator");
    if ((rememberAccPanelIndicator == null)) {
      rememberAccPanelIndicator = "A";
    }
    session.setAttribute("accountIndicator", rememberAccPanelIndicator);

    String contractFilterIndicator = Util.getParameter(request, "contractFilterIndicator");
    if (contractFilterIndicator == null) {
      contractFilterIndicator = "A";
    }

    session.setAttribute("contractFilterIndicator", contractFilterIndicator);

    String functionsIndicator = Util.getParameter(request, "functionsIndicator");
    String helpIndicator = Util.getParameter(request, "helpIndicator");

    if (functionsIndicator != null) {
      session.setAttribute("functionsIndicator", functionsIndicator);
    }

    if (helpIndicator != null) {
      session.setAttribute("helpIndicator", helpIndicator);
    }

    // The list page must already have stored an Integer offset in the session, because unboxing a
    // missing attribute throws.
    int offset = (Integer) session.getAttribute("translationContractOffset");

    // if returned from useraccount view - apply changes in userProfile
    if (Util.hasParameter(request, "confirmUserAccountChanges")) {
      // The fragment from updateUser begins with "&" so it can follow "?offset=". For example,
      // "TranslationContractList.jsp?offset=3&result=E0058&updatable=true". A later branch that
      // assigns redirectView replaces this whole string.
      redirectView += "?offset=" + offset + updateUser(request, user);
    }

    TranslationContractFilter filter = (TranslationContractFilter) session.getAttribute("translationContractFilter");
    TranslationContractFilterPreset filterPreset = (TranslationContractFilterPreset) session
        .getAttribute("translationContractFilterPreset");

    // Finds the contract whose "insertTranslationCompetence<id>" button was pressed, and the loop
    // stops at the first match. Example: with ids ["4","7"], the button
    // insertTranslationCompetence7 gives 7. When no button matches, the value stays null and no
    // insert happens.
    Long insertTranslationCompetenceId = null;
    String[] translationContractId = Util.getParameterArray(request, "translationContractId");
    for (int i = 0; insertTranslationCompetenceId == null && i < translationContractId.length; i++) {
      if (Util.hasParameter(request, "insertTranslationCompetence" + translationContractId[i])) {
        insertTranslationCompetenceId = Long.parseLong(translationContractId[i]);
      }
    }
    Util.getParameterNumber(request, "insertTranslationCompetenceSelector", translationContractId.length);

    TranslationContractPerspective perspective = (TranslationContractPerspective) session
        .getAttribute("translationContractPerspective");

    // Inline competence edits, template views and price-model views are handled only in the
    // competence-list perspective. The perspective attribute must be set, or compareTo throws.
    if (perspective.compareTo(TranslationContractPerspective.COMPETENCE_LIST) == 0) {
      String[] translationCompetenceId = Util.getParameterArray(request, "translationCompetenceId");
      String[] translationCompetenceNr = Util.getParameterArray(request, "translationCompetenceNr");
      String[] sourceLanguageId = Util.getParameterArray(request, "sourceLanguageId");
      String[] srcQualityLevelId = Util.getParameterArray(request, "srcQualityLevelId");
      String[] targetLanguageId = Util.getParameterArray(request, "targetLanguageId");
      String[] trgQualityLevelId = Util.getParameterArray(request, "trgQualityLevelId");
      String[] pricePerUnitValue = Util.getParameterArray(request, "pricePerUnitValue");
      String[] pricePerUnitCurrencyId = Util.getParameterArray(request, "currencyId");
      String[] evaluation = Util.getParameterArray(request, "evaluation");
      String[] contextId = Util.getParameterArray(request, "contextId");

      String[] translationContractTemplateId = Util.getParameterArray(request, "translationContractTemplateId");
      String[] translationContractTemplateNr = Util.getParameterArray(request, "translationContractTemplateNr");
      String[] priceEstimationModelId = Util.getParameterArray(request, "priceEstimationModelId");
      String[] priceEstimationModelNr = Util.getParameterArray(request, "priceEstimationModelNr");

      // The unit perspective defaults to the one-column document view and is saved, so later reads
      // in this request and in other pages see the same value.
      Perspective p = (Perspective) session.getAttribute("perspective");
      if (p == null) {
        p = Perspective.UNIT_ONE_COLUMN_DOC;
        session.setAttribute("perspective", p);
      }
      boolean isDocument = (p.equals(Perspective.UNIT_ONE_COLUMN_DOC))
          || (p.equals(Perspective.UNIT_TWO_COLUMN_DOC)) ? true : false;

      // The loop runs over the Nr array but indexes the Id array with the same i, so the Id array
      // must be at least as long. A pressed "viewContractTemplate<id>" button sends the user to
      // UserPanel showing that document from offset 0 with a fresh unit filter and no preset.
      for (int i = 0; i < translationContractTemplateNr.length; i++) {
        String templateId = translationContractTemplateId[i];
        if (Util.hasParameter(request, "viewContractTemplate" + templateId)) {
          session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
          // the document view shown now reads the filter under its own keys
          isDocument = true;
          UnitFilter userDocumentUnitFilter = new UnitFilter();
          userDocumentUnitFilter.setDocumentId(Long.parseLong(templateId));
          if (isDocument) {
            session.setAttribute("unitFilterDocument", userDocumentUnitFilter);
            session.setAttribute("unitOffsetDocument", 0);
            session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
          } else {
            session.setAttribute("unitFilterDictionary", userDocumentUnitFilter);
            session.setAttribute("unitOffsetDictionary", 0);
            session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
          }
          redirectView = "UserPanel.jsp";
        }
      }

      // Works the same way as the template loop, but for a pressed "viewPriceEstimationModel<id>"
      // button.
      for (int i = 0; i < priceEstimationModelNr.length; i++) {
        String modelId = priceEstimationModelId[i];
        if (Util.hasParameter(request, "viewPriceEstimationModel" + modelId)) {
          session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
          // the document view shown now reads the filter under its own keys
          isDocument = true;
          UnitFilter userDocumentUnitFilter = new UnitFilter();
          userDocumentUnitFilter.setDocumentId(Long.parseLong(modelId));
          if (isDocument) {
            session.setAttribute("unitFilterDocument", userDocumentUnitFilter);
            session.setAttribute("unitOffsetDocument", 0);
            session.setAttribute("unitFilterPresetDocument", UnitFilterPreset.NULL);
          } else {
            session.setAttribute("unitFilterDictionary", userDocumentUnitFilter);
            session.setAttribute("unitOffsetDictionary", 0);
            session.setAttribute("unitFilterPresetDictionary", UnitFilterPreset.NULL);
          }
          redirectView = "UserPanel.jsp";
        }
      }

      // Each entry in translationCompetenceNr is an index into translationCompetenceId. A
      // per-field array is read by position only when it has at least as many entries as Nr.
      // Otherwise every row gets null for that field and keeps its stored value. Example: Nr
      // ["0","2"], Id ["11","12","13"] and prices ["5","6"] update competences 11 and 13 with
      // prices 5 and 6. An evaluation array with a single entry leaves both evaluations unchanged.
      for (int i = 0; i < translationCompetenceNr.length; i++) {

        String sourceLanguageId_tmp;
        if (sourceLanguageId.length >= translationCompetenceNr.length) {
          sourceLanguageId_tmp = sourceLanguageId[i];
        } else {
          sourceLanguageId_tmp = null;
        }

        String srcQualityLevelId_tmp;
        if (srcQualityLevelId.length >= translationCompetenceNr.length) {
          srcQualityLevelId_tmp = srcQualityLevelId[i];
        } else {
          srcQualityLevelId_tmp = null;
        }

        String targetLanguageId_tmp;
        if (targetLanguageId.length >= translationCompetenceNr.length) {
          targetLanguageId_tmp = targetLanguageId[i];
        } else {
          targetLanguageId_tmp = null;
        }

        String trgQualityLevelId_tmp;
        if (trgQualityLevelId.length >= translationCompetenceNr.length) {
          trgQualityLevelId_tmp = trgQualityLevelId[i];
        } else {
          trgQualityLevelId_tmp = null;
        }

        String pricePerUnitValue_tmp;
        if (pricePerUnitValue.length >= translationCompetenceNr.length) {
          pricePerUnitValue_tmp = pricePerUnitValue[i];
        } else {
          pricePerUnitValue_tmp = null;
        }

        String pricePerUnitCurrencyId_tmp;
        if (pricePerUnitCurrencyId.length >= translationCompetenceNr.length) {
          pricePerUnitCurrencyId_tmp = pricePerUnitCurrencyId[i];
        } else {
          pricePerUnitCurrencyId_tmp = null;
        }

        String evaluation_tmp;
        if (evaluation.length >= translationCompetenceNr.length) {
          evaluation_tmp = evaluation[i];
        } else {
          evaluation_tmp = null;
        }

        String contextId_tmp;
        if (contextId.length >= translationCompetenceNr.length) {
          contextId_tmp = contextId[i];
        } else {
          contextId_tmp = null;
        }
        // The Nr value is parsed as an int index, so a value outside the Id array throws
        // ArrayIndexOutOfBoundsException.
        updateTranslationCompetence(user, translationCompetenceId[Integer.parseInt(translationCompetenceNr[i])],
            sourceLanguageId_tmp, srcQualityLevelId_tmp, targetLanguageId_tmp, trgQualityLevelId_tmp,
            pricePerUnitValue_tmp, pricePerUnitCurrencyId_tmp, evaluation_tmp, contextId_tmp);
      }
    }

    // The navigation checks below each overwrite redirectView, so a later match wins over an
    // earlier one. The perspective switch further down can override all of them.
    if (Util.hasParameter(request, "editUser")) {
      redirectView = "TranslationContractList.jsp?offset=" + 0;
    }

    if (Util.hasParameter(request, "logout")) {
      redirectView = "Logout.jsp";
    }
    if (Util.hasParameter(request, "about")) {
    	redirectView = "About.jsp";
    }
    // Needs a non-null session user. Admins go to the admin panel at offset 0, and other users go
    // to the user panel.
    if (Util.hasParameter(request, "close")) {
      if (user.getRole() == Role.ADMIN) {
      	redirectView = "AdminPanel.jsp" + "?offset=" + 0;
      } else {
      	redirectView = "UserPanel.jsp";
      }
    }

    if (Util.hasParameter(request, "logoClick")) {
      if (user.getRole() == Role.ADMIN) {
      	redirectView = "AdminPanel.jsp" + "?offset=" + 0;
      } else {
      	redirectView = "UserPanel.jsp";
      	// A logo click by a non-admin also resets the unit perspective to the one-column document
      	// view.
      	session.setAttribute("perspective", Perspective.UNIT_ONE_COLUMN_DOC);
      }
    }

    // The new competence uses the user's own language id. Its id is saved in the session and the
    // contract preset is switched to DISABLED. When the contract is missing, only the exception
    // message is carried to the redirect through resultQS.
    if (insertTranslationCompetenceId != null) {
      try {
        TranslationCompetence competence = TranslationRequestFacade.getInstance()
            .insertTranslationCompetence(insertTranslationCompetenceId, user.getLanguage().getId());
        session.setAttribute("createdTranslationCompetence", competence.getId());
        session.setAttribute("translationContractFilterPreset", TranslationContractFilterPreset.DISABLED);
      } catch (TranslationContractNotFoundException tcnfe) {
        resultQS += tcnfe.getMessage();
      }
    }

    if (Util.hasParameter(request, "updateTranslationCompetence")) {
      // Saves which competence is being edited. The value is trimmed before parsing, so
      // surrounding spaces in the submitted value are tolerated.
      session.setAttribute("updatedTranslationCompetence",
          Long.parseLong(Util.getParameterValue(request, "updateTranslationCompetence").trim()));
    }

    // A competence that checkIfActiveTranslationCompetence reports as active is soft-removed: it
    // gets a removal timestamp and is updated. Any other competence is deleted outright. Nothing
    // happens when the user is neither party.
    if (Util.hasParameter(request, "deleteTranslationCompetence")) {

      Long translationCompetenceId = Long
          .parseLong(Util.getParameterValue(request, "deleteTranslationCompetence").trim());
      TranslationCompetence competence = TranslationRequestFacade.getInstance()
          .selectTranslationCompetence(translationCompetenceId);
      if (!isParty(user, competence)) {
        // not the user's competence: nothing is removed
      } else if (TranslationRequestFacade.getInstance().checkIfActiveTranslationCompetence(competence)) {
        competence.setRemoved(new Date());
        TranslationRequestFacade.getInstance().updateTranslationCompetence(competence);
      } else {
        TranslationRequestFacade.getInstance().deleteTranslationCompetence(competence);
      }
    }

    // Delete selected competences
    if (unitDelete) {

      // Lists the candidate ids, and a non-null "selected<id>" parameter marks one as chosen. The
      // form must send this list, because a null array fails at the length check below.
      String[] translationCompetenceList = request.getParameterValues("translationCompetenceList");

      // The throwaway filter exists only to load all chosen competences in one query.
      TranslationContractFilter tmpFilter = new TranslationContractFilter();

      boolean isSelected = false;

      for (int i = 0; i < translationCompetenceList.length; i++) {

        if (request.getParameterValues("selected" + translationCompetenceList[i]) != null) {
          tmpFilter.getTranslationCompetenceFilter().addId(Long.parseLong(translationCompetenceList[i]));
          isSelected = true;
        }
      }

      // When nothing is selected, no query runs. Each loaded competence then gets the same party
      // check and the same soft-or-hard removal rule as the single delete above.
      if (isSelected) {

        for (TranslationCompetence competence : TranslationRequestFacade.getInstance()
            .selectTranslationCompetenceList(tmpFilter, null, null)) {

          if (!isParty(user, competence)) {
            continue;
          }
          if (TranslationRequestFacade.getInstance().checkIfActiveTranslationCompetence(competence)) {
            competence.setRemoved(new Date());
            TranslationRequestFacade.getInstance().updateTranslationCompetence(competence);
          } else {
            TranslationRequestFacade.getInstance().deleteTranslationCompetence(competence);
          }
        }
      }
    }

    if (Util.hasParameter(request, "insertTranslationContract")) {
      // Moves the list offset to the new contract's id minus one. For example, id 15 gives offset
      // 14. The paging buttons below can still change it.
      offset = (int) (TranslationRequestFacade.getInstance().insertTranslationContract(user).getId() - 1L);
    }

    // Resolves the preset from its submitted name, which must be present because toString is
    // called on it. The NULL preset means manual id filters. For each level, both the raw range
    // string and the list that Util.createListFromRangeCondition builds from it are stored.
    // Existing nested filters are reused, so their other criteria survive.
    if (Util.hasParameter(request, "search")) {

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(Util.getParameter(request, "translationContractFilterName").toString());
      session.setAttribute("translationContractFilterPreset", dataset);

      boolean translationCompetenceFlag = false;
      boolean translationTaskFlag = false;
      boolean translationReceiptFlag = false;

      if (dataset == TranslationContractFilterPreset.NULL) {

        String idFilter = Util.getParameter(request, "translationContractIdFilter");

        filter.setIdListString(idFilter);
        filter.setIdList(Util.createListFromRangeCondition(idFilter));

        idFilter = Util.getParameter(request, "translationCompetenceIdFilter");

        TranslationCompetenceFilter cf;

        if (filter.getTranslationCompetenceFilter() == null) {
          cf = new TranslationCompetenceFilter();
        } else {
          cf = filter.getTranslationCompetenceFilter();
        }

        cf.setIdListString(idFilter);
        cf.setIdList(Util.createListFromRangeCondition(idFilter));
        // The three flags record which levels received a non-empty id list. They choose the
        // contract view type below.
        if (cf.getIdList().size() > 0) {
          translationCompetenceFlag = true;
        }

        idFilter = Util.getParameter(request, "translationTaskIdFilter");

        TranslationTaskFilter tf;
        if (cf.getTranslationTaskFilter() == null) {
          tf = new TranslationTaskFilter();
        } else {
          tf = cf.getTranslationTaskFilter();
        }

        tf.setIdListString(idFilter);
        tf.setIdList(Util.createListFromRangeCondition(idFilter));

        if (tf.getIdList().size() > 0) {
          translationTaskFlag = true;
        }

        idFilter = Util.getParameter(request, "translationReceiptIdFilter");

        TranslationReceiptFilter rf;
        if (tf.getTranslationReceiptFilter() == null) {
          rf = new TranslationReceiptFilter();
        } else {
          rf = tf.getTranslationReceiptFilter();
        }
        rf.setIdListString(idFilter);
        rf.setIdList(Util.createListFromRangeCondition(idFilter));
        if (rf.getIdList().size() > 0) {
          translationReceiptFlag = true;
        }

        // The rebuilt receipt and task filters are attached back up the chain. This covers the
        // case where new filter objects were created above.
        tf.setTranslationReceiptFilter(rf);

        cf.setTranslationTaskFilter(tf);
        filter.setTranslationCompetenceFilter(cf);

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {
        // TODO: Obsluga scenariusza Disabled
      }

      // A view type is set only when exactly one level has ids. Example: when only the task field
      // yields ids, the type is "taskList". When none or several levels have ids, the previous
      // session value is kept.
      if (translationCompetenceFlag && !translationTaskFlag && !translationReceiptFlag) {
        session.setAttribute("contractViewType", "competenceList");
      }

      if (!translationCompetenceFlag && translationTaskFlag && !translationReceiptFlag) {
        session.setAttribute("contractViewType", "taskList");
      }

      if (!translationCompetenceFlag && !translationTaskFlag && translationReceiptFlag) {
        session.setAttribute("contractViewType", "invoiceList");
      }

    }
    // Each filterSet* parameter narrows the filter at one level from a single link value. The
    // looked-up preset is replaced by NULL right away, so the NULL branch always runs and NULL is
    // what gets stored.
    if (Util.hasParameter(request, "filterSetTranslationTaskId")) {

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(Util.getParameter(request, "translationContractFilterName"));

      dataset = TranslationContractFilterPreset.NULL;

      session.setAttribute("translationContractFilterPreset", dataset);
      if (dataset == TranslationContractFilterPreset.NULL) {
        String idFilter = Util.getParameter(request, "filterSetTranslationTaskId");

        TranslationCompetenceFilter cf;
        if (filter.getTranslationCompetenceFilter() == null) {
          cf = new TranslationCompetenceFilter();
        } else {
          cf = filter.getTranslationCompetenceFilter();
        }

        TranslationTaskFilter tf;
        if (cf.getTranslationTaskFilter() == null) {
          tf = new TranslationTaskFilter();
        } else {
          tf = cf.getTranslationTaskFilter();
        }
        // Only the task-level ids change here. The competence and receipt criteria already in the
        // filter are kept.
        tf.setIdList(Util.createListFromRangeCondition(idFilter));
        tf.setIdListString(idFilter);
        cf.setTranslationTaskFilter(tf);
        filter.setTranslationCompetenceFilter(cf);

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {

      }

    }
    // A missing preset name is replaced with the text "null" before the lookup.
    if (Util.hasParameter(request, "filterSetTranslationCompetenceId")) {
      String tmpPreset = Util.getParameter(request, "translationContractFilterName");

      if (tmpPreset == null) {
        tmpPreset = "null";
      }

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(tmpPreset);

      dataset = TranslationContractFilterPreset.NULL;

      session.setAttribute("translationContractFilterPreset", dataset);
      if (dataset == TranslationContractFilterPreset.NULL) {

        String idFilter = Util.getParameter(request, "filterSetTranslationCompetenceId");

        TranslationCompetenceFilter cf;

        if (filter.getTranslationCompetenceFilter() == null) {
          cf = new TranslationCompetenceFilter();
        } else {
          cf = filter.getTranslationCompetenceFilter();
        }

        cf.setIdList(Util.createListFromRangeCondition(idFilter));
        cf.setIdListString(idFilter);
        filter.setTranslationCompetenceFilter(cf);

        // Switches the filter panel indicator to "B", overriding the value saved from the form
        // earlier in this request.
        session.setAttribute("contractFilterIndicator", "B");

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {

      }

    }
    // The selector filter sits under the task filter. Any missing level on the way down is created
    // and attached back up.
    if (Util.hasParameter(request, "filterSetTranslationCompetenceSelectorId")) {

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(Util.getParameter(request, "translationContractFilterName"));

      dataset = TranslationContractFilterPreset.NULL;

      session.setAttribute("translationContractFilterPreset", dataset);

      if (dataset == TranslationContractFilterPreset.NULL) {
        String idFilter = Util.getParameter(request, "filterSetTranslationCompetenceSelectorId");

        TranslationCompetenceFilter cf;

        if (filter.getTranslationCompetenceFilter() == null) {
          cf = new TranslationCompetenceFilter();
        } else {
          cf = filter.getTranslationCompetenceFilter();
        }

        TranslationTaskFilter tf;

        if (cf.getTranslationTaskFilter() == null) {
          tf = new TranslationTaskFilter();
        } else {
          tf = cf.getTranslationTaskFilter();
        }

        TranslationCompetenceSelectorFilter tcsf;

        if (tf.getTranslationCompetenceSelectorFilter() == null) {
          tcsf = new TranslationCompetenceSelectorFilter();
        } else {
          tcsf = tf.getTranslationCompetenceSelectorFilter();
        }
        tcsf.setIdList(Util.createListFromRangeCondition(idFilter));
        tcsf.setIdListString(idFilter);

        tf.setTranslationCompetenceSelectorFilter(tcsf);

        cf.setTranslationTaskFilter(tf);
        filter.setTranslationCompetenceFilter(cf);

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {

      }

    }
    // The receipt filter sits under the task filter, which sits under the competence filter. Each
    // missing level is created and attached.
    if (Util.hasParameter(request, "filterSetTranslationReceiptId")) {

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(Util.getParameter(request, "translationContractFilterName"));

      dataset = TranslationContractFilterPreset.NULL;

      session.setAttribute("translationContractFilterPreset", dataset);
      if (dataset == TranslationContractFilterPreset.NULL) {
        String idFilter = Util.getParameter(request, "filterSetTranslationReceiptId");

        TranslationCompetenceFilter cf;

        if (filter.getTranslationCompetenceFilter() == null) {
          cf = new TranslationCompetenceFilter();
        } else {
          cf = filter.getTranslationCompetenceFilter();
        }

        TranslationTaskFilter tf;

        if (cf.getTranslationTaskFilter() == null) {
          tf = new TranslationTaskFilter();
        } else {
          tf = cf.getTranslationTaskFilter();
        }

        TranslationReceiptFilter rf;

        if (tf.getTranslationReceiptFilter() == null) {
          rf = new TranslationReceiptFilter();
        } else {
          rf = tf.getTranslationReceiptFilter();
        }

        rf.setIdList(Util.createListFromRangeCondition(idFilter));
        rf.setIdListString(idFilter);

        tf.setTranslationReceiptFilter(rf);

        cf.setTranslationTaskFilter(tf);
        filter.setTranslationCompetenceFilter(cf);

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {

      }

    }
    // Contract-level ids are set directly on the top filter, with no nested levels involved.
    if (Util.hasParameter(request, "filterSetTranslationContractId")) {

      TranslationContractFilterPreset dataset = TranslationContractFilterPreset
          .getTranslationContractFilterPreset(Util.getParameter(request, "translationContractFilterName"));

      dataset = TranslationContractFilterPreset.NULL;

      session.setAttribute("translationContractFilterPreset", dataset);
      if (dataset == TranslationContractFilterPreset.NULL) {
        String idFilter = Util.getParameter(request, "filterSetTranslationContractId");

        filter.setIdListString(idFilter);
        filter.setIdList(Util.createListFromRangeCondition(idFilter));

      } else if (dataset == TranslationContractFilterPreset.DISABLED) {

      }

    }

    // The status becomes CANCELLED and the updated flag is cleared only when the user is the
    // ordering party. updateTranslationTask is called in either case, with the ordering party's
    // id.
    if (Util.hasParameter(request, "cancelTranslationTask")) {
      String translationTaskId = Util.getParameter(request, "cancelTranslationTask");
      TranslationTask ttask = TranslationRequestFacade.getInstance()
          .selectTranslationTask(Long.parseLong(translationTaskId));
      if (ttask.getTranslationCompetence().getTranslationContract().getOrderingPartyId().equals(user.getId())) {
        ttask.setTaskStatus(TaskStatus.CANCELLED);
        ttask.setUpdated(false);
      }
      TranslationRequestFacade.getInstance().updateTranslationTask(ttask,
          ttask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
    }

    if (Util.hasParameter(request, "chosenContractPerspective")) {
      // Stores the perspective that matches the localized label, or null when no label matches.
      session.setAttribute("translationContractPerspective",
          getContractViewType(user, Util.getParameter(request, "chosenContractPerspective")));
    }

    // The form sends a zero-based index, with the perspective count passed as the limit. A null
    // result means no switch was requested.
    Integer updatePerspective = Util.getParameterNumber(request, "updatePerspective", Perspective.values().length);

    if (updatePerspective != null) {

      // Perspective numbering starts at 1, so index 0 selects getPerspective(1).
      Perspective perspective_tmp = Perspective.getPerspective(updatePerspective.intValue() + 1);

      session.setAttribute("perspective", perspective_tmp);
      // Unit and document perspectives open the user panel, and the other listed perspectives open
      // their own pages. A perspective not listed here keeps the redirect chosen earlier.
      if ((perspective_tmp == Perspective.UNIT_ONE_COLUMN_DOC) || (perspective_tmp == Perspective.UNIT_TWO_COLUMN_DOC)
          || (perspective_tmp == Perspective.UNIT_ONE_COLUMN_DICT)
          || (perspective_tmp == Perspective.UNIT_TWO_COLUMN_DICT)
          || (perspective_tmp.equals(Perspective.DOCUMENTS_VIEW))) {
        redirectView = "UserPanel.jsp";
      }
      if (perspective_tmp == Perspective.SETTINGS) {
        redirectView = "Settings.jsp";
      }
      if (perspective_tmp == Perspective.TRANSLATION_CONTRACT_LIST) {
        redirectView = "TranslationContractList.jsp?offset=" + 0;
      }

      if (perspective_tmp == Perspective.ORDERED_TASKS_LIST) {
        redirectView = "OrderedTaskList.jsp";
      }
      if (perspective_tmp == Perspective.LANGUAGE_SETTINGS) {
        redirectView = "LanguageSettings.jsp";
      }
    }

    // The flags are checked in this order, so begin or end overrides previous or next when several
    // are sent. Previous at offset 0 gives -1, because nothing here clamps the value.
    if (unitPrevious) {
      offset--;
    }
    if (unitNext) {
      offset++;
    }
    if (unitBegin) {
      offset = 0;
    }
    if (unitEnd) {
      offset = Integer.MAX_VALUE;
    }

    // The offset is stored back so the next request starts from it.
    session.setAttribute("translationContractOffset", offset);

    // The result prefix is appended only when an error message was added. For example, a missing
    // contract adds "?result=" followed by the exception message.
    if (!"?result=".equals(resultQS)) {
      redirectView += resultQS;
    }

    response.sendRedirect(redirectView);
  }
}
