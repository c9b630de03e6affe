/*
 * Tests the core plug-in's importers, exporters and aligner through FeatureFacade, after
 * CoreUnitTestSuite has set up the data layer once. Each test writes inline text or TMX to a temp
 * file and imports it with the importer the facade proposes for the given name. It then reads the
 * resulting units and variants through the DAOs. The facade and the hetman user are static and
 * shared by all tests. Nothing is deleted between tests, so every check goes by the document id
 * its own import returned.
 */
package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.ImporterNotFoundException;
import pl.draberix.hetman.extension.plugin.feature.exporter.Exporter;
import pl.draberix.hetman.extension.plugin.feature.importer.Importer;
import pl.draberix.hetman.extension.plugin.feature.importer.ImportingResult;
import pl.draberix.hetman.extension.plugin.feature.util.Util;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.test.CoreUnitTestSuite;
import pl.draberix.hetman.view.web.EmptyEnvironment;

/**
 * Import, export and alignment through FeatureFacade with the core plug-in loaded by the extension
 * manager (the build puts the plug-in jar into the test resource directory test/extensions).
 */
public class CoreFeaturesTest {

	/**
	 * Two paragraphs holding four sentences, so the import should make four units, the third being
	 * "Tłumacz sprawdza podpowiedź.".
	 */
	private static final String POLISH = "Pamięć tłumaczeń przechowuje pary zdań. Gdy pojawia się podobne zdanie, "
			+ "system podpowiada tłumaczenie.\n\nTłumacz sprawdza podpowiedź. Dzięki temu terminologia jest spójna.\n";

	/**
	 * The same four sentences in English, in the same order, so testAlign can expect the fourth
	 * unit to pair the last sentences.
	 */
	private static final String ENGLISH = "The translation memory stores pairs of sentences. When a similar sentence "
			+ "appears, the system suggests a translation.\n\nThe translator checks the suggestion. Thanks to this "
			+ "the terminology is consistent.\n";

	/**
	 * Two units, each with a Polish and an en-US variant; tests derive other inputs from it by
	 * string replacement.
	 */
	private static final String TMX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmx version=\"1.4\">"
			+ "<header creationtool=\"test\" creationtoolversion=\"1\" segtype=\"sentence\" o-tmf=\"test\" "
			+ "adminlang=\"en-US\" srclang=\"pl\" datatype=\"plaintext\"/><body>"
			+ "<tu><tuv xml:lang=\"pl\"><seg>Dzień dobry.</seg></tuv><tuv xml:lang=\"en-US\"><seg>Good morning.</seg></tuv></tu>"
			+ "<tu><tuv xml:lang=\"pl\"><seg>Dziękuję.</seg></tuv><tuv xml:lang=\"en-US\"><seg>Thank you.</seg></tuv></tu>"
			+ "</body></tmx>\n";

	private static FeatureFacade facade;

	private static User user;

	@BeforeClass
	public static void setUp() {
		CoreUnitTestSuite.setUp();
		facade = FeatureFacade.getInstance();
		// The user's role selects importers and the aligner, its language and id feed createUnit,
		// and its initial quality level is the fallback checked in testImport.
		user = UserDAO.getInstance().selectUser("hetman");
	}

	@Test
	public void testImport() throws IOException {
		Long document = importFile("polski.txt", POLISH);
		List<Unit> units = UnitDAO.getInstance().selectUnitList(document);
		assertEquals(4, units.size());
		// The first variant of the third unit is the Polish sentence imported from the plain text
		// file.
		Variant variant = VariantDAO.getInstance().selectVariantList(units.get(2).getId()).get(0);
		assertEquals("pl", variant.getLanguage().getCode());
		assertEquals("Tłumacz sprawdza podpowiedź.", variant.getSegment().getContent());

		units = UnitDAO.getInstance().selectUnitList(importFile("units.tmx", TMX));
		assertEquals(2, units.size());
		assertEquals(2, VariantDAO.getInstance().selectVariantList(units.get(1).getId()).size());
		// Matching "en-US"> with the closing bracket changes only the tuv attribute, not
		// adminlang="en-US" in the header, which is followed by a space; the importer must map pol
		// and eng back to pl and en-US.
		units = UnitDAO.getInstance().selectUnitList(importFile("three-letter.tmx",
				TMX.replace("\"pl\"", "\"pol\"").replace("\"en-US\">", "\"eng\">")));
		List<Variant> variants = VariantDAO.getInstance().selectVariantList(units.get(0).getId());
		assertEquals("pl", variants.get(0).getLanguage().getCode());
		assertEquals("en-US", variants.get(1).getLanguage().getCode());
		// a quality level read from one variant is not passed on to the next, which gets the user's initial level
		EmptyEnvironment qualityLevels = environment(null);
		// Keyed by the importer's class name, this parameter turns on reading the
		// tuv-quality-level property.
		qualityLevels.putParameter(TmxImporter.IMPORT_QUALITY_LEVEL, TmxImporter.class.getName(), "true");
		units = UnitDAO.getInstance().selectUnitList(importFile("quality.tmx",
				TMX.replace("<tuv xml:lang=\"pl\"><seg>Dzień", "<tuv xml:lang=\"pl\"><prop type=\"tuv-quality-level\">80</prop><seg>Dzień"), qualityLevels));
		// The first unit's Polish variant takes the level 80 that its prop gives.
		assertEquals(80, VariantDAO.getInstance().selectVariantList(units.get(0).getId()).get(0).getQualityLevel().getId());
		assertEquals(user.getInitialQualityLevel(), VariantDAO.getInstance().selectVariantList(units.get(1).getId()).get(0).getQualityLevel());
		// Importing under a .pdf name must throw ImporterNotFoundException with a message starting
		// with E0020; if nothing is thrown, the assertTrue(false) fails the test.
		try {
			importFile("notes.pdf", "%PDF-1.4");
			assertTrue("a .pdf file has no importer", false);
		} catch (ImporterNotFoundException e) {
			assertTrue(e.getMessage().startsWith("E0020"));
		}
	}

	@Test
	public void testExport() throws IOException {
		Long document = importFile("units.tmx", TMX);
		String tmx = exportFile(document, TmxExporter.class);
		assertTrue(tmx, tmx.contains("<seg>Dziękuję.</seg>") && tmx.contains("<seg>Good morning.</seg>"));
		String txt = exportFile(document, TxtExporter.class);
		// TxtExporter writes one variant per line, unit by unit, with the Polish variant before
		// the English one.
		assertEquals(Arrays.asList("Dzień dobry.", "Good morning.", "Dziękuję.", "Thank you."), Arrays.asList(txt.split("\n")));
	}

	@Test
	public void testAlign() throws IOException {
		Long polish = importFile("polski.txt", POLISH);
		Long english = importFile("english.txt", ENGLISH);
		// The aligner is the one offered for the user's role, and getDocumentId gives the new
		// aligned document, not either input.
		Long aligned = facade.align(polish, english, user, facade.getAligner(user.getRole()), environment(null))
				.getDocumentId();
		List<Unit> units = UnitDAO.getInstance().selectUnitList(aligned);
		assertEquals(4, units.size());
		List<Variant> variants = VariantDAO.getInstance().selectVariantList(units.get(3).getId());
		// The aligned unit holds the Polish variant first and the English one second.
		assertEquals(2, variants.size());
		assertEquals("Dzięki temu terminologia jest spójna.", variants.get(0).getSegment().getContent());
		assertEquals("Thanks to this the terminology is consistent.", variants.get(1).getSegment().getContent());
	}

	@Test
	public void testPositionHint() throws IOException {
		importFile("polski.txt", POLISH);
		Long document = importFile("units.tmx", TMX);
		// the units of polski.txt at 3.0 and 4.0 belong to another document and do not count here
		Unit unit = new EntityFactory().createUnit(document, user.getLanguage(), Const.DEFAULT_SEGMENT_TYPE, user.getId(), 2.0);
		// With a hint of 2.0, the new unit is expected at 3.0 within the TMX document.
		assertEquals(3.0, unit.getDocumentPosition(), 0.0);
	}

	private static Long importFile(final String name, final String content) throws IOException {
		return importFile(name, content, environment(null));
	}

	private static Long importFile(final String name, final String content, final EmptyEnvironment environment) throws IOException {
		// The name is only the temp file's suffix, so its extension is kept, while the importer is
		// chosen from the name argument.
		File file = File.createTempFile("core", name);
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		List<Importer> importers = facade.getImporterList(user.getRole());
		ImportingResult result = facade.importFile(null, file.getPath(), file.getPath(), name, file.length(),
				facade.proposeImporter(importers, name), environment, true, false);
		// Only the first imported document's id is returned.
		return result.getImportedDocumentIdList().get(0);
	}

	private static String exportFile(final Long document, final Class<?> exporterClass) throws IOException {
		File file = File.createTempFile("core", ".export");
		file.deleteOnExit();
		// The exporter is looked up by its class name in the facade.
		Exporter exporter = facade.getExporter(exporterClass.getName());
		// The export covers the units chosen by the document filter that environment(document)
		// sets.
		facade.exportFile(file.getPath(), Util.getExportLogFileName(), user, exporter, environment(document));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * With a null document, only the user is set, which is what imports and alignment use.
	 */
	private static EmptyEnvironment environment(final Long document) {
		EmptyEnvironment environment = new EmptyEnvironment();
		environment.setAttribute("user", user);
		if (document != null) {
			UnitFilter filter = new UnitFilter();
			filter.setDocumentId(document);
			environment.setAttribute("unitFilterDocument", filter);
		}
		return environment;
	}
}
