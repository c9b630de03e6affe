/*
 * Exercises TranslationTaskStatusHistoryDAO against a live database through a JDBC connection
 * opened on the shared Util singleton. The test builds a chain of stored rows, each inserted
 * before anything that refers to it: document, contract template, price model, contract,
 * competence, receipt and task. A status history row for that task is then inserted, changed, read
 * back by id and checked. Afterwards the history, task and competence are removed, dependents
 * first.
 */
package pl.draberix.hetman.data;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.TranslationReceipt;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.TranslationTaskStatusHistory;
import pl.draberix.hetman.logic.User;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * The test case class for the {@link TranslationTaskStatusHistoryDAO} class.
 *
 * @see TranslationTaskStatusHistoryDAO
 */
public class TranslationTaskStatusHistoryDAOTest {

    @Test
    public void testSelectTranslationCompetence() {

        // create connection
        JdbcConnectionManager connectionManager = new JdbcConnectionManager();
        // The connection manager must be registered before openConnection, and the connection must
        // be open before any DAO call below.
        Util.getInstance().setConnectionManager(connectionManager);
        Util.getInstance().openConnection();

        // Relies on a language with code "pl" already being in the database; its id serves as both
        // source and target language of the competence.
        Language language1 = LanguageDAO.getInstance().selectLanguage("pl");
        // prepare data
        EntityFactory factory = Root.getInstance().getLogic().getEntityFactory();
        // Relies on an existing user "goniec", whose id is read straight away; the same login is
        // reused below as both client and vendor.
        User user = UserDAO.getInstance().selectUser("goniec");
        Document document = factory.createDocument(user.getId(), null);
        DocumentDAO.getInstance().insertDocument(document);
        ContractTemplate contractTemplate = new ContractTemplate(language1, document.getId());
        ContractTemplateDAO.getInstance().insertContractTemplate(contractTemplate);
        User client = UserDAO.getInstance().selectUser("goniec");
        User vendor = UserDAO.getInstance().selectUser("goniec");
        PriceEstimationModel priceModel = new PriceEstimationModel(document.getId());
        PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(priceModel);
        // The contract refers to the template and price model, so both are inserted first; all
        // five dates are the current time.
        TranslationContract translationContract = new TranslationContract(contractTemplate, client.getId(), vendor.getId(), priceModel, new Date(), new Date(), new Date(), new Date(), new Date());
        TranslationContractDAO.getInstance().insertTranslationContract(translationContract);
        Money pricePerUnit = new Money(Double.valueOf(2.2), Currency.PLN);
        TranslationCompetence translationCompetence = new TranslationCompetence(new Date(), language1.getId(), QualityLevel.HIGH, language1.getId(), QualityLevel.ROUGH, Context.GENERAL, TaskType.TRANSLATE, translationContract, pricePerUnit, Double.valueOf(Double.valueOf(1)), new Date(), Double.valueOf(100));
        TranslationCompetenceDAO.getInstance().insertTranslationCompetence(translationCompetence);
        TranslationCompetence tstTranslationCompetence = TranslationCompetenceDAO.getInstance().selectTranslationCompetence(translationCompetence.getId());
        // Round trip check: the price value written as 2.2 must come back unchanged when the
        // competence is selected again by its id.
        Assert.assertEquals(tstTranslationCompetence.getPricePerUnit().getValue(), translationCompetence.getPricePerUnit().getValue());
        translationCompetence.setSrcQualityLevel(QualityLevel.UNACCEPTABLE);
        // Exercises the update path only; the changed source quality level is never read back or
        // asserted.
        TranslationCompetenceDAO.getInstance().updateTranslationCompetence(translationCompetence);
        TranslationReceipt translationReceipt = new TranslationReceipt(new Date(), translationContract, new Date(), null, new Money(Double.valueOf(Double.valueOf(1.1)), Currency.PLN));
        TranslationReceiptDAO.getInstance().insertTranslationReceipt(translationReceipt);
        // The task links the receipt and competence inserted above and starts in CREATED status
        // with TRANSLATE as its type.
        TranslationTask task = new TranslationTask(user.getId(), document.getId(), true, null, null, translationReceipt, translationCompetence, null, TaskStatus.CREATED, TaskType.TRANSLATE, new Date(), new Date(), Float.valueOf(Float.valueOf(10)), Float.valueOf(Float.valueOf(5)), false, null, Long.valueOf(1L), Boolean.valueOf(false), 0, Double.valueOf(30), null);
        TranslationTaskDAO.getInstance().insertTranslationTask(task);
        // The history entry records the task id, a CANCELLED status, the client as the user who
        // set it, and the current time.
        TranslationTaskStatusHistory taskStatusHistory = new TranslationTaskStatusHistory(task.getId(), TaskStatus.CANCELLED, client.getId(), new Date());
        TranslationTaskStatusHistoryDAO.getInstance().insertTranslationTaskStatusHistory(taskStatusHistory);
        // The status is changed on the in-memory object only, so the select below sees COMPLETED
        // only if the update reached the database.
        taskStatusHistory.setTaskStatus(TaskStatus.COMPLETED);
        TranslationTaskStatusHistoryDAO.getInstance().updateTranslationTaskStatusHistory(taskStatusHistory);
        TranslationTaskStatusHistory tstTaskStatusHistory = TranslationTaskStatusHistoryDAO.getInstance().selectTranslationTaskStatusHistory(taskStatusHistory.getId());
        // Compares the numeric ids of the two statuses, taken from the stored copy and the
        // expected constant, rather than the objects themselves.
        Assert.assertEquals(Integer.valueOf(TaskStatus.COMPLETED.getId()), Integer.valueOf(tstTaskStatusHistory.getTaskStatus().getId()));
        // The history row refers to the task, so it is deleted before the task itself.
        TranslationTaskStatusHistoryDAO.getInstance().deleteTranslationTaskStatusHistory(taskStatusHistory);
        TranslationTaskDAO.getInstance().updateTranslationTask(task);
        TranslationTaskDAO.getInstance().deleteTranslationTask(task);
        // The competence goes last among these deletions because the task referred to it.
        TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(translationCompetence);
    }

}
