package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.extension.plugin.feature.util.Util;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.openoffice.commons.connectionmanager.OOInitialization;
import pl.draberix.hetman.openoffice.commons.utils.creators.ZipManager;
import pl.draberix.hetman.test.CoreUnitTestSuite;
import pl.draberix.hetman.view.web.EmptyEnvironment;

/**
 * Office documents made with LibreOffice (resources office/sample.*) through the core plug-in's
 * office importers and exporters; the office is started by the program's own connection manager.
 * One unit is edited, the document exported into its format and imported again: the edit is in
 * place and the other units are kept.
 */
public class OfficeFormatsTest {

	private static FeatureFacade facade;

	private static User user;

	@BeforeClass
	public static void setUp() {
		CoreUnitTestSuite.setUp();
		facade = FeatureFacade.getInstance();
		user = UserDAO.getInstance().selectUser("hetman");
	}

	/**
	 * Stops the office the tests started, after a restart that the connection manager begins after
	 * ten connections (kill, two seconds, start) has had time to bring it up again.
	 */
	@AfterClass
	public static void tearDown() throws IOException, InterruptedException {
		Thread.sleep(5000);
		new OOInitialization().killOO(Root.getInstance().getLogic().getConfiguration().getOpenOfficeStartPort());
	}

	@Test
	public void testDoc() throws IOException {
		try {
			importFile("broken.doc", Arrays.copyOf(read("sample.doc"), 3000));
			fail("a truncated .doc is imported");
		} catch (ImportException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("E0087"));
		}
		List<String> texts = roundTrip("sample.doc", TextDocumentExporter.class, "Red apple.", "Czerwone jabłko.");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A footnote sentence.", "Yellow lemon.",
				"Page header text.")));
	}

	@Test
	public void testXls() throws IOException {
		List<String> texts = roundTrip("sample.xls", SpreadsheetExporter.class, "White snow.", "Biały śnieg.");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Colours", "Red apple.", "A cell comment.")));
	}

	@Test
	public void testPpt() throws IOException {
		List<String> texts = roundTrip("sample.ppt", PresentationExporter.class, "Second slide text.",
				"Tekst drugiego slajdu.");
		assertEquals(Arrays.asList("First slide title.", "Tekst drugiego slajdu."), texts);
	}

	/**
	 * With the language left to detection: a UTF-8 Polish text whose only Polish letter is "ó", a
	 * Russian text in windows-1251, and an English .doc whose office locale names the language
	 * without its country.
	 */
	@Test
	public void testDetectedLanguage() throws IOException {
		EmptyEnvironment detect = new EmptyEnvironment();
		detect.setAttribute("user", user);
		assertVariant(importFile("rower.txt", "Mój rower jest czerwony. Mój samochód jest szybki.".getBytes("UTF-8"), detect),
				"pl", "Mój rower jest czerwony.");
		assertVariant(importFile("kot.txt", "Мой кот спит на окне. Сегодня очень холодно, и это не так.".getBytes("windows-1251"),
				detect), "ru", "Мой кот спит на окне.");
		// a longer text of 8-bit letters is not taken for binary data
		assertVariant(importFile("koty.txt", "Мой кот спит на окне. Сегодня очень холодно, и это не так.\n".repeat(5).getBytes("windows-1251"),
				detect), "ru", "Мой кот спит на окне.");
		assertVariant(importFile("english.doc", read("english.doc"), detect), "en-US",
				"The old lighthouse stands on a rocky cape.");
	}

	/**
	 * The zip container of the office formats: an archive is unpacked as it was packed, and one
	 * that cannot be written is reported, not taken as made.
	 */
	@Test
	public void testZip() throws IOException {
		File root = Files.createTempDirectory("zip").toFile();
		Files.write(new File(root, "content.xml").toPath(), "<a/>".getBytes("UTF-8"));
		File archive = new File(root, "a.zip");
		ZipManager zip = new ZipManager(root.getPath(), archive.getPath(), Logger.getLogger("pl.draberix.hetman"));
		zip.setItemsToArchive(Arrays.asList("content.xml"));
		zip.zip();
		String unpacked = ZipManager.unpack(archive.getPath(), new File(root, "out").getPath());
		assertEquals("<a/>", new String(Files.readAllBytes(new File(unpacked + "content.xml").toPath()), "UTF-8"));
		zip = new ZipManager(root.getPath(), "/dev/full", Logger.getLogger("pl.draberix.hetman"));
		zip.setItemsToArchive(Arrays.asList("content.xml"));
		try {
			zip.zip();
			fail("an archive written to a full disk is taken as made");
		} catch (IOException e) {
			// expected
		}
	}

	private static void assertVariant(final Long document, final String language, final String first) {
		Variant variant = VariantDAO.getInstance().selectVariantList(
				UnitDAO.getInstance().selectUnitList(document).get(0).getId()).get(0);
		assertEquals(language, variant.getLanguage().getCode());
		assertEquals(first, variant.getSegment().getContent());
	}

	/**
	 * Imports the resource, changes the unit <code>text</code> into <code>edited</code> as the editor
	 * does, exports the document, imports the export and returns the texts of its units.
	 */
	private static List<String> roundTrip(final String name, final Class<?> exporterClass, final String text,
			final String edited) throws IOException {
		Long document = importFile(name, read(name));
		List<String> expected = new ArrayList<String>();
		for (Unit unit : UnitDAO.getInstance().selectUnitList(document)) {
			Variant variant = VariantDAO.getInstance().selectVariantList(unit.getId()).get(0);
			if (variant.getSegment().getContent().equals(text)) {
				TranslationMemoryFacade.getInstance().updateVariant(variant, variant.getLanguage(),
						variant.getQualityLevel(), edited, variant.getDataType(), user.getId());
			}
			expected.add(variant.getSegment().getContent());
		}
		assertTrue(expected.toString(), expected.contains(edited));
		File file = File.createTempFile("office", name);
		file.deleteOnExit();
		facade.exportFile(file.getPath(), Util.getExportLogFileName(), user,
				facade.getExporter(exporterClass.getName()), environment(document));
		List<String> texts = new ArrayList<String>();
		for (Unit unit : UnitDAO.getInstance().selectUnitList(importFile(name, Files.readAllBytes(file.toPath())))) {
			texts.add(VariantDAO.getInstance().selectVariantList(unit.getId()).get(0).getSegment().getContent());
		}
		assertEquals(expected, texts);
		return texts;
	}

	private static byte[] read(final String name) throws IOException {
		InputStream in = OfficeFormatsTest.class.getResourceAsStream("/office/" + name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static Long importFile(final String name, final byte[] content) throws IOException {
		return importFile(name, content, environment(null));
	}

	private static Long importFile(final String name, final byte[] content, final EmptyEnvironment environment)
			throws IOException {
		File file = File.createTempFile("office", name);
		file.deleteOnExit();
		Files.write(file.toPath(), content);
		return facade.importFile(null, file.getPath(), file.getPath(), name, file.length(),
				facade.proposeImporter(facade.getImporterList(user.getRole()), name), environment, true, false)
				.getImportedDocumentIdList().get(0);
	}

	/**
	 * The text is in English (the office reports the language without its country).
	 */
	private static EmptyEnvironment environment(final Long document) {
		EmptyEnvironment environment = new EmptyEnvironment();
		environment.setAttribute("user", user);
		environment.putParameter(CoreFeature.LANGUAGE, "0", "en-US");
		if (document != null) {
			UnitFilter filter = new UnitFilter();
			filter.setDocumentId(document);
			environment.setAttribute("unitFilterDocument", filter);
		}
		return environment;
	}
}
