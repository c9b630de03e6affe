/*
 * Integration tests for pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask, run
 * against a live database. One-time setup stores a document with a source URL and two properties,
 * format "html" and category "news", then builds a task for that document. Every test rewrites the
 * category, URL pattern and format of the single shared selector, so no test depends on another's
 * values or on run order. Tests expect true when each field is "*" or equals the stored value, and
 * false when any set field is BAD.
 */
package pl.draberix.hetman.task;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.ConnectionManagerStrategy;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.translators.tmx.TaskStatus;

public class UtilTest {

	/**
	 * Shared by every test and changed in place; each test sets all three filter fields before
	 * asserting.
	 */
	static TranslationCompetenceSelector selector;
	static TranslationTask task;
	static Document document;
	/**
	 * Collects the properties inserted during setup, in insertion order.
	 */
	static List<Property> propertyList = new LinkedList<Property>();
	static String format = "html";
	static String category = "news";
	static String name = "documentSourceURL";
	/**
	 * Wildcard value, used to leave a selector field unconstrained.
	 */
	static String ALL = "*";
	/**
	 * "documentSourceURLnewsdocumentSourceURL", which equals none of the stored format, category
	 * or URL values, so it serves as a value that cannot match.
	 */
	static String BAD = name + category + name;
	
	/**
	 * Removes the document inserted during setup.
	 */
	public static void clean() {
		DocumentDAO.getInstance().deleteDocument(document);
	}

	@BeforeClass
	public static void createCompetenceSelector() {
		// The connection manager must be set first, because the DAO and facade calls below use the
		// database.
		Util.getInstance().setConnectionManager(ConnectionManagerStrategy.getConnectionManager());
		// Starts with "*" for the three filter fields, so before any test changes it the selector
		// accepts every category, URL and format.
		selector = new TranslationCompetenceSelector(1L, new Date(), null, "*", "*", "*", null, true, true, null);
		selector.setId(1L);
		document = new Document(100L, DocumentType.DOCUMENT, "html", 1L, 1L, new Date(), new Date());
		// Stores name ("documentSourceURL") as the source URL, which the URL-pattern tests match
		// against.
		document.setDocumentSrcUrl(name, 1L);
		DocumentDAO.getInstance().insertDocument(document);
		// The task reaches the document only through document.getId(), which is read after the
		// insert, and it carries the shared selector.
		task = new TranslationTask((Long) 1L, 1L, document.getId(), false, 1L, 1L, null, null, selector, TaskStatus.COMPLETED, TaskType.TRANSLATE, new Date(), new Date(), 100F, 10F, true, new Date(), 1L, true, 0, null, "");
		// Properties
		Language sourceLanguage = TranslationMemoryFacade.getInstance().selectLanguage("pl");
		// Reuses the property type if it already exists, so running setup again does not add a
		// duplicate type.
		PropertyType type = TranslationMemoryFacade.getInstance().selectOrInsertPropertyType("tmx-source-format");
		// The format value "html" is linked to the document row through its id and
		// Entity.Table.DOCUMENT.
		Property formatProperty = new Property(1L, format, sourceLanguage, type, document.getId(), Entity.Table.DOCUMENT, 1L, 1L, new Date(), new Date());
		PropertyDAO.getInstance().insertProperty(formatProperty);
		propertyList.add(formatProperty);
		type = TranslationMemoryFacade.getInstance().selectOrInsertPropertyType("tmx-category");
		// Same pattern as the format property, storing category "news" under type "tmx-category".
		Property categoryProperty = new Property(1L, category, sourceLanguage, type, document.getId(), Entity.Table.DOCUMENT, 1L, 1L, new Date(), new Date());
		PropertyDAO.getInstance().insertProperty(categoryProperty);
		propertyList.add(categoryProperty);
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptAll() {
		selector.setDocumentCategory(ALL);
		selector.setSourceUrlPattern(ALL);
		selector.setDocumentFormat(ALL);
		// With all three fields set to "*", the selector is expected to accept the task.
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedCategory() {
		selector.setDocumentCategory(category);
		selector.setSourceUrlPattern(ALL);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotCategory() {
		// Only the category is BAD, and that alone is expected to make the selector reject the
		// task, even though the URL and format are "*".
		selector.setDocumentCategory(BAD);
		selector.setSourceUrlPattern(ALL);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedCategoryFormat() {
		selector.setDocumentCategory(category);
		selector.setSourceUrlPattern(ALL);
		selector.setDocumentFormat(format);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotCategoryFormat() {
		// Category and format are both BAD while the URL is "*"; the selector is expected to
		// reject.
		selector.setDocumentCategory(BAD);
		selector.setSourceUrlPattern(ALL);
		selector.setDocumentFormat(BAD);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedCategoryFormatName() {
		selector.setDocumentCategory(category);
		// Each field holds the exact stored value: category "news", URL "documentSourceURL" and
		// format "html".
		selector.setSourceUrlPattern(name);
		selector.setDocumentFormat(format);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotCategoryFormatName() {
		selector.setDocumentCategory(BAD);
		// All three fields are BAD, so none of the three can match.
		selector.setSourceUrlPattern(BAD);
		selector.setDocumentFormat(BAD);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedCategoryName() {
		selector.setDocumentCategory(category);
		selector.setSourceUrlPattern(name);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotCategoryName() {
		selector.setDocumentCategory(BAD);
		selector.setSourceUrlPattern(BAD);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedFormatName() {
		selector.setDocumentCategory(ALL);
		selector.setSourceUrlPattern(name);
		selector.setDocumentFormat(format);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotFormatName() {
		selector.setDocumentCategory(ALL);
		// The category stays "*" while URL and format are BAD; the wildcard category does not stop
		// the rejection.
		selector.setSourceUrlPattern(BAD);
		selector.setDocumentFormat(BAD);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedName() {
		selector.setDocumentCategory(ALL);
		selector.setSourceUrlPattern(name);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(true, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}


	@Test
	public final void testIsActiveCompetenceSelectorForTask1_acceptOnlySelectedNotName() {
		selector.setDocumentCategory(ALL);
		// Only the URL pattern is BAD; a mismatched pattern is enough to reject.
		selector.setSourceUrlPattern(BAD);
		selector.setDocumentFormat(ALL);
		Assert.assertEquals(false, pl.draberix.hetman.tasks.Util.isActiveCompetenceSelectorForTask(selector, task));
	}

}
