/*
 * Runs an insert, update and delete cycle for TranslationCompetenceSelectorDAO over a live JDBC
 * connection held by the Util singleton. It first stores the rows a selector depends on: document,
 * contract template, price model, contract and competence. These are built from the existing user
 * "hetman" and language "pl". The test makes no assertions, so it passes whenever every DAO call
 * returns without throwing.
 */
package pl.draberix.hetman.data;

import java.util.Date;

import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.User;
import pl.draberix.translators.tmx.QualityLevel;

public class TranslationTaskTriggerDAOTest  {

    @Test
    public void testSelectTranslationTaskTrigger() {

        // create connection
        JdbcConnectionManager connectionManager = new JdbcConnectionManager();
        Util.getInstance().setConnectionManager(connectionManager);
        // The connection must be open before the lookups below, which read rows that must already
        // exist.
        Util.getInstance().openConnection();

        Language language1 = LanguageDAO.getInstance().selectLanguage("pl");
        // prepare data
        User user1 = UserDAO.getInstance().selectUser("hetman");
        Document document = Root.getInstance().getLogic().getEntityFactory().createDocument(user1.getId(), null);
        DocumentDAO.getInstance().insertDocument(document);
        ContractTemplate contractTemplate = new ContractTemplate(language1, document.getId());
        ContractTemplateDAO.getInstance().insertContractTemplate(contractTemplate);
        // Client and vendor are the same stored user as the document owner.
        User client = UserDAO.getInstance().selectUser("hetman");
        User vendor = UserDAO.getInstance().selectUser("hetman");
        PriceEstimationModel priceModel = new PriceEstimationModel(document.getId());
        PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(priceModel);
        TranslationContract translationContract = new TranslationContract(contractTemplate, client.getId(), vendor.getId(), priceModel, new Date(), new Date(), new Date(), new Date(), new Date());
        TranslationContractDAO.getInstance().insertTranslationContract(translationContract);
        Money pricePerUnit = new Money(Double.valueOf(2.2), Currency.PLN);
        // Source and target language are both the "pl" language, and the price is 2.2 PLN per
        // unit.
        TranslationCompetence translationCompetence = new TranslationCompetence(new Date(), language1.getId(), QualityLevel.HIGH, language1.getId(), QualityLevel.ROUGH, Context.GENERAL, TaskType.TRANSLATE, translationContract, pricePerUnit, Double.valueOf(1), new Date(), Double.valueOf(100));
        TranslationCompetenceDAO.getInstance().insertTranslationCompetence(translationCompetence);
        // The selector is built around the competence just inserted, so the competence must be
        // stored first; the other reference arguments are null and the final number is zero.
        TranslationCompetenceSelector selector = new TranslationCompetenceSelector(null, new Date(), new Date(), null, null, null, translationCompetence, false, false, Double.valueOf(0));
        TranslationCompetenceSelectorDAO.getInstance().insertTranslationCompetenceSelector(selector);
        // The selector is written back unchanged, so this only checks that the update statement
        // runs.
        TranslationCompetenceSelectorDAO.getInstance().updateTranslationCompetenceSelector(selector);
        // Cleanup runs in reverse dependency order: the selector before its competence, the
        // competence before its contract, and the contract before its template.
        TranslationCompetenceSelectorDAO.getInstance().deleteTranslationCompetenceSelector(selector);
        TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(translationCompetence);
        TranslationContractDAO.getInstance().deleteTranslationContract(translationContract);
        ContractTemplateDAO.getInstance().deleteContractTemplate(contractTemplate);
    }

}
