/*
 * Runs one selector through insert, select by id, update and delete against a live database
 * reached through JdbcConnectionManager. It first builds and stores the chain the selector query
 * requires: document, contract template in language "pl", price estimation model, contract and
 * competence, all owned by user "hetman". The test has no assertions, so it passes whenever no
 * exception is thrown, including TranslationCompetenceSelectorNotFoundException from the select.
 * Afterwards it deletes the selector, competence, contract and template in reverse order of their
 * references.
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

public class TranslationCompetenceSelectorDAOTest {

	@Test
	public void testSelectTranslationCompetenceSelector() {

		JdbcConnectionManager jcm = new JdbcConnectionManager();
		// The connection manager must be set on the Util singleton before any DAO call, since
		// every DAO method opens its connection through Util.
		Util.getInstance().setConnectionManager(jcm);
		Util.getInstance().openConnection();

		Language language = LanguageDAO.getInstance().selectLanguage("pl");
		Document document = Root.getInstance().getLogic().getEntityFactory()
				.createDocument(UserDAO.getInstance().selectUser("hetman").getId(), null);
		DocumentDAO.getInstance().insertDocument(document);
		// The template needs the document's id, so the document has to be inserted first.
		ContractTemplate contractTemplate = new ContractTemplate(language, document.getId());
		ContractTemplateDAO.getInstance().insertContractTemplate(contractTemplate);
		User user,user2;
		user = UserDAO.getInstance().selectUser("hetman");
		user2 = UserDAO.getInstance().selectUser("hetman");
		PriceEstimationModel pem = new PriceEstimationModel(document.getId());
		PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(pem);
		// The contract references the template and price model, so both are inserted before it,
		// and the competence in turn needs the stored contract.
		TranslationContract contract = new TranslationContract(contractTemplate,
				user.getId(), user2.getId(), pem, new Date(),
				new Date(), new Date(), new Date(), new Date());
		TranslationContractDAO.getInstance().insertTranslationContract(contract);
		TranslationCompetence competence = new TranslationCompetence(new Date(), language.getId(),
				QualityLevel.HIGH, language.getId(), QualityLevel.ROUGH, Context.GENERAL,
				TaskType.TRANSLATE, contract, new Money(2.2, Currency.PLN), 1.0, new Date(),
				(double) 100);
		TranslationCompetenceDAO.getInstance().insertTranslationCompetence(competence);

		TranslationCompetenceSelector selector = new TranslationCompetenceSelector(1l, new Date(),
				null, "url", "html", "", competence, false, false, (double) 0);
		// The insert sets the selector's id, and since it is followed by the select by that id,
		// the id is known to be stored.
		TranslationCompetenceSelectorDAO.getInstance().insertTranslationCompetenceSelector(selector);
		TranslationCompetenceSelectorDAO.getInstance().selectTranslationCompetenceSelector(
				selector.getId());
		TranslationCompetenceSelectorDAO.getInstance().updateTranslationCompetenceSelector(selector);
		TranslationCompetenceSelectorDAO.getInstance().deleteTranslationCompetenceSelector(selector);

		// Deleted in reverse dependency order after the selector, so no remaining row still
		// references a deleted one.
		TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(competence);
		TranslationContractDAO.getInstance().deleteTranslationContract(contract);
		ContractTemplateDAO.getInstance().deleteContractTemplate(contractTemplate);
	}

}
