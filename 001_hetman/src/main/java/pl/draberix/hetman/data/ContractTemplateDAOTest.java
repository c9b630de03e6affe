/*
 * Runs one template through insert, select, two updates and delete. It needs a 'hetman' user and
 * the languages 'pl' and 'de' to exist in the database.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.User;

public class ContractTemplateDAOTest {
	@Test
	public void insertSelectUpdateDeleteContractTemplate() {
		Language pl = LanguageDAO.getInstance().selectLanguage("pl");
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User hetman = UserDAO.getInstance().selectUser("hetman");
		// A document is stored first because the template's content id is taken from it.
		Document doc = entityFactory.createDocument(hetman.getId(), null);
		DocumentDAO.getInstance().insertDocument(doc);
		ContractTemplate contractTemplate = new ContractTemplate(pl, doc.getId());
		ContractTemplateDAO.getInstance().insertContractTemplate(contractTemplate);
		ContractTemplate contractTemplateSel = ContractTemplateDAO.getInstance().selectContractTemplate(contractTemplate.getId());
		Assert.assertEquals(contractTemplate.getId(), contractTemplateSel.getId());
		// Updating the document type keeps its id, so setContentId below rebinds the same value,
		// and the following check compares language ids only.
		doc.setDocumentType(DocumentType.DICTIONARY, hetman.getId());
		DocumentDAO.getInstance().updateDocument(doc);
		contractTemplate.setContentId(doc.getId());
		ContractTemplateDAO.getInstance().updateContractTemplate(contractTemplate);
		contractTemplateSel = ContractTemplateDAO.getInstance().selectContractTemplate(contractTemplate.getId());
		Assert.assertEquals(contractTemplateSel.getLanguage().getId(), contractTemplate.getLanguage().getId());
		Language de = LanguageDAO.getInstance().selectLanguage("de");
		// Switching to 'de' and reading it back verifies that the update writes the language
		// column.
		contractTemplate.setLanguage(de);
		ContractTemplateDAO.getInstance().updateContractTemplate(contractTemplate);
		contractTemplateSel = ContractTemplateDAO.getInstance().selectContractTemplate(contractTemplate.getId());
		Assert.assertEquals("de", contractTemplateSel.getLanguage().getCode());
		// Cleanup removes the template before the document whose id it holds as content.
		ContractTemplateDAO.getInstance().deleteContractTemplate(contractTemplate);
		DocumentDAO.getInstance().deleteDocument(doc);
	}
}
