/*
 * Round-trips one translation contract through insert, select by id, update and delete against a
 * live database reached through JdbcConnectionManager. The test needs an existing language "pl"
 * and an existing user "hetman", who serves as both parties. It creates the document, contract
 * template and price estimation model that the contract refers to, then deletes them afterwards.
 */
package pl.draberix.hetman.data;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.User;

public class TranslationContractDAOTest {
	@Test
	public void insertSelectUpdateDeleteContractTemplate()
	{
		Util.getInstance().setConnectionManager(new JdbcConnectionManager());
		Util.getInstance().openConnection();
		Language language=LanguageDAO.getInstance().selectLanguage("pl");
		User user=UserDAO.getInstance().selectUser("hetman");
		Document document=Root.getInstance().getLogic().getEntityFactory().createDocument(user.getId(), null);
		DocumentDAO.getInstance().insertDocument(document);
		ContractTemplate contractTemplate=new ContractTemplate(language, document.getId());
		ContractTemplateDAO.getInstance().insertContractTemplate(contractTemplate);
		User user1=UserDAO.getInstance().selectUser("hetman");
		User user2=UserDAO.getInstance().selectUser("hetman");		
		PriceEstimationModel model = new PriceEstimationModel(document.getId());
		PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(model);
		TranslationContract translationContract1=new 
				TranslationContract(contractTemplate, user1.getId(), user2.getId(), model,
						new Date(), new Date(), new Date(), new Date(), new Date());
		// The insert fills in translationContract1's id, and the select by id depends on it.
		TranslationContractDAO.getInstance().insertTranslationContract(translationContract1);
		TranslationContract translationContract2=TranslationContractDAO.getInstance()
				.selectTranslationContract(translationContract1.getId());
		// Only the cancelled date changes. The assertion compares the ordering party read before
		// the update with the in-memory value.
		translationContract1.setCancelled(new Date());
		TranslationContractDAO.getInstance().updateTranslationContract(translationContract1);
		Assert.assertEquals(translationContract2.getOrderingPartyId(), translationContract1.getOrderingPartyId());
		// The contract is deleted first because it refers to the template and model, and the
		// document last because both were built from its id.
		TranslationContractDAO.getInstance().deleteTranslationContract(translationContract1);
		ContractTemplateDAO.getInstance().deleteContractTemplate(contractTemplate);
		PriceEstimationModelDAO.getInstance().deletePriceEstimationModel(model);
		DocumentDAO.getInstance().deleteDocument(document);
	}
}
