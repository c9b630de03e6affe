/*
 * Checks LanguageDAO against stored rows. It covers lookups by full code, by language and country,
 * and by id, plus the active check. It also runs a full insert, update, paging and delete round
 * trip on a temporary language, which leaves the row count as it found it.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.logic.Language;

/**
 * Runs against a live database and needs the languages "null" (id 1), "en-US" and "pl", the last
 * one used by some user.
 */
public class LanguageDAOTest {

	@Test
	public void selectByCode() {
		Assert.assertEquals(Long.valueOf(Const.NULL_LANGUAGE_ID), LanguageDAO.getInstance().selectLanguage(Const.NULL_LANGUAGE_CODE).getId());
		Language english = LanguageDAO.getInstance().selectLanguage("en-US");
		Assert.assertEquals("en-US", english.getCode());
		// The two-argument lookup takes language and country separately and must return a Language
		// equal to the one found by the full code.
		Assert.assertEquals(english, LanguageDAO.getInstance().selectLanguage("en", "US"));
		Assert.assertTrue(LanguageDAO.getInstance().checkIfActiveLanguage(LanguageDAO.getInstance().selectLanguage("pl")));
	}

	@Test
	public void insertSelectUpdateDeleteLanguage() {
		int count = LanguageDAO.getInstance().selectLanguageCount();
		Language language = new Language("xx", "yy");
		LanguageDAO.getInstance().insertLanguage(language);
		Assert.assertEquals(language, LanguageDAO.getInstance().selectLanguage(language.getId()));
		Assert.assertEquals(count + 1, LanguageDAO.getInstance().selectLanguageList().size());
		Assert.assertFalse(LanguageDAO.getInstance().checkIfActiveLanguage(language));
		language.setCountry("zz");
		LanguageDAO.getInstance().updateLanguage(language);
		// After the country change, the row is expected under the code xx-ZZ, with the country in
		// upper case.
		Assert.assertEquals(language.getId(), LanguageDAO.getInstance().selectLanguage("xx-ZZ").getId());
		// The page that starts after the first count rows should hold only the new language.
		Assert.assertEquals(1, LanguageDAO.getInstance().selectLanguageList(count, 10).size());
		LanguageDAO.getInstance().deleteLanguage(language);
		Assert.assertEquals(count, LanguageDAO.getInstance().selectLanguageCount());
	}

	@Test(expected = LanguageNotFoundException.class)
	public void selectUnknownLanguage() {
		LanguageDAO.getInstance().selectLanguage("xx-YY");
	}
}
