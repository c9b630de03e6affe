/*
 * Runs an integration test of TranslationCompetenceDAO against a real database. It first inserts a
 * document, contract template, price estimation model and translation contract, so the competences
 * meet the joined query's not-null conditions. It then inserts competences, reads one back,
 * updates it and deletes two of them.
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
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.User;
import pl.draberix.translators.tmx.QualityLevel;

public class TranslationCompetenceDAOTest {

	@Test
	public void testSelectTranslationCompetence() {

		// Needs a reachable database holding users "at", "pionek" and "hetman" and languages "pl",
		// "en-US" and "ru".
		JdbcConnectionManager connectionManager = new JdbcConnectionManager();
		Util.getInstance().setConnectionManager(connectionManager);
		Util.getInstance().openConnection();

		Language lang = LanguageDAO.getInstance().selectLanguage("pl");
		Document doc = Root.getInstance().getLogic().getEntityFactory().createDocument(UserDAO.getInstance().selectUser("at").getId(), null);
		DocumentDAO.getInstance().insertDocument(doc);
		ContractTemplate template = new ContractTemplate(lang, doc.getId());
		ContractTemplateDAO.getInstance().insertContractTemplate(template);

		User pionek = UserDAO.getInstance().selectUser("pionek");
		User hetman = UserDAO.getInstance().selectUser("hetman");
		PriceEstimationModel pem = new PriceEstimationModel(doc.getId());
		PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(pem);
		// The contract links the template and the price model, both required by
		// SELECT_TRANSLATION_COMPETENCE.
		TranslationContract translationContract = new TranslationContract(template, pionek.getId(), hetman.getId(), pem, new Date(), new Date(), new Date(), new Date(), new Date());
		TranslationContractDAO.getInstance().insertTranslationContract(translationContract);


		// removed is set to now, yet the select below still finds the row, because the joined
		// query does not filter on removed.
		TranslationCompetence competence = new TranslationCompetence(
				new Date(),
				LanguageDAO.getInstance().selectLanguage("pl").getId(),
				QualityLevel.ROUGH,
				LanguageDAO.getInstance().selectLanguage("en-US").getId(),
				QualityLevel.STANDARD,
				Context.GENERAL,
				TaskType.TRANSLATE,
				translationContract, new Money (Double.valueOf(2.2),Currency.PLN),
				Double.valueOf(1.0),
				new Date(),
				Double.valueOf(100.0));
		TranslationCompetenceDAO.getInstance().insertTranslationCompetence(competence);

		// Differs from the first competence only in its target language.
		TranslationCompetence competence2 = new TranslationCompetence(
				new Date(),
				LanguageDAO.getInstance().selectLanguage("pl").getId(),
				QualityLevel.ROUGH,
				LanguageDAO.getInstance().selectLanguage("ru").getId(),
				QualityLevel.STANDARD,
				Context.GENERAL,
				TaskType.TRANSLATE,
				translationContract, new Money (Double.valueOf(2.2),Currency.PLN),
				Double.valueOf(1.0),
				new Date(),
				Double.valueOf(100.0));
		TranslationCompetenceDAO.getInstance().insertTranslationCompetence(competence2);

		//test select
		Assert.assertEquals(TranslationCompetenceDAO.getInstance().selectTranslationCompetence(competence.getId()).getPricePerUnit().getValue(), competence.getPricePerUnit().getValue());

		//test update
		competence.setSrcQualityLevel(QualityLevel.STANDARD);
		// The update rewrites all columns. Source quality goes from ROUGH to STANDARD, and the
		// re-read must report STANDARD.
		TranslationCompetenceDAO.getInstance().updateTranslationCompetence(competence);
		Assert.assertEquals(TranslationCompetenceDAO.getInstance().selectTranslationCompetence(competence.getId()).getSrcQualityLevel(), competence.getSrcQualityLevel());

		//test delete
		TranslationCompetence pc2= new TranslationCompetence(
				new Date(),
				lang.getId(),
				QualityLevel.STANDARD,
				lang.getId(),
				QualityLevel.STANDARD,
				Context.GENERAL,
				TaskType.TRANSLATE,
				translationContract,
				new Money(Double.valueOf(12.2),Currency.PLN),
				Double.valueOf(1.0),
				new Date(),
				Double.valueOf(100.0));
		// Source and target language are the same here.
		TranslationCompetenceDAO.getInstance().insertTranslationCompetence(pc2);

		// competence2 and the contract chain are left in the database; the two deleted objects end
		// with null ids.
		TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(competence);
		TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(pc2);
	}

}
