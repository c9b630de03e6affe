/*
 * Runs the aligner's non-window jobs end to end on a short Polish and English text pair. Before
 * every test, openAndAlign builds a fresh aligned document. Each test then edits, saves, exports
 * or reloads it and checks the result through pair(), which prints one alignment as its group
 * sizes plus its first source and target segment. Tests that run the external word aligner change
 * user.dir or java.io.tmpdir and put the old value back in a finally block. Inputs come from the
 * classpath beside this class, and outputs go to a TemporaryFolder.
 */
package pl.draberix.synat.aligner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.draberix.synat.aligner.controller.Controller;
import pl.draberix.synat.aligner.extractor.Extractor;
import pl.draberix.synat.aligner.langtools.RuleSplitter;
import pl.draberix.synat.aligner.model.AlignedDocument;
import pl.draberix.synat.aligner.model.Alignment;
import pl.draberix.synat.aligner.model.Document;
import pl.draberix.synat.aligner.model.SegmentSide;

/**
 * The aligner's jobs that need no window, done as the window does them: open a Polish and an
 * English document, align, correct, save and load, TMX, text export, word alignments.
 */
public class AlignerJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Some tests replace this with a loaded or imported document so that pair() reads from that
	 * one instead.
	 */
	private AlignedDocument document;

	@Before
	public void openAndAlign() throws Exception {
		// Both sides start from Documents built with null; open() then fills in each side's
		// segments, name and language.
		document = new AlignedDocument(new Document(null), new Document(null));
		open(SegmentSide.SOURCE, "zamek_pl.txt", "pl");
		open(SegmentSide.TARGET, "castle_en.txt", "en");
		// Alignment runs only once both sides are filled; every test expects four alignments from
		// this pair.
		document.align();
	}

	/** As AlignerFrame.openDocument: extract, split into sentences, fill one side. */
	private void open(SegmentSide side, String name, String language) throws Exception {
		// Clearing the side first means opening a side again replaces its segments instead of
		// adding to them.
		document.deleteAllSegments(side);
		// Extractor turns the file into plain text, RuleSplitter cuts it into sentences by the
		// rules for the language code, and each sentence is inserted as one segment in reading
		// order.
		for (String sentence : new RuleSplitter().split(new Extractor().extractText(resource(name)), language)) {
			document.insertSegment(side, sentence);
		}
		// The name and language stored here are what the save, load and TMX tests read back.
		if (side.equals(SegmentSide.SOURCE)) {
			document.setSourceDocumentName(name);
			document.setSourceDocumentLanguage(language);
		} else {
			document.setTargetDocumentName(name);
			document.setTargetDocumentLanguage(language);
		}
	}

	private File resource(String name) throws Exception {
		// getResource resolves the name against this class's package; a missing file gives null,
		// and toURI then throws NullPointerException.
		return new File(getClass().getResource(name).toURI());
	}

	/**
	 * Builds text such as "1:1 Stary zamek ... = The old castle ..."; a 2:1 group shows only its
	 * first source sentence, and an alignment with an empty side would throw on get(0).
	 */
	private String pair(int i) {
		Alignment alignment = document.getAlignments().get(i);
		return alignment.getSourceSegments().size() + ":" + alignment.getTargetSegments().size() + " "
				+ alignment.getSourceSegments().get(0).getContent() + " = " + alignment.getTargetSegments().get(0).getContent();
	}

	@Test
	public void alignsTheSentencesOneToOne() {
		Assert.assertEquals(4, document.getAlignments().size());
		Assert.assertEquals("1:1 Stary zamek stoi na wzgórzu nad rzeką. = The old castle stands on a hill above the river.", pair(0));
		Assert.assertEquals("1:1 Z wieży widać całą dolinę. = From the tower you can see the whole valley.", pair(3));
	}

	@Test
	public void joinsSplitsAndAlignsByHand() {
		// After merging source segments 2 and 3, the merged ticket-and-tower text sits at index 2
		// and is paired with the English tower sentence.
		document.joinNext(SegmentSide.SOURCE, 2);
		Assert.assertEquals("1:1 Bilety kosztują dwadzieścia złotych. Z wieży widać całą dolinę. = From the tower you can see the whole valley.", pair(2));
		// The offset is the length of the first sentence plus its space, so the space stays on the
		// first part; that is why the expected text has two spaces before "=" and the group
		// becomes 2:1.
		document.splitSegment(SegmentSide.SOURCE, 2, "Bilety kosztują dwadzieścia złotych. ".length());
		Assert.assertEquals("2:1 Bilety kosztują dwadzieścia złotych.  = From the tower you can see the whole valley.", pair(2));
		// Removing this alignment and adding one from source 2 to target 2 pairs the ticket
		// sentence with its translation at index 3, bringing the total back to four.
		document.removeSingleAlignment(SegmentSide.SOURCE, 2);
		document.addSingleAlignment(2, 2);
		Assert.assertEquals(4, document.getAlignments().size());
		Assert.assertEquals("1:1 Bilety kosztują dwadzieścia złotych.  = Tickets cost twenty zlotys.", pair(3));
	}

	@Test
	public void savesAndLoadsTheProject() throws Exception {
		File project = folder.newFile("castle.aln");
		document.saveToFile(project);
		// Loading into a new, empty document shows that the file by itself carries the alignments,
		// the names and the languages.
		AlignedDocument loaded = new AlignedDocument(new Document(null), new Document(null));
		loaded.loadFromFile(project);
		Assert.assertEquals(4, loaded.getAlignments().size());
		Assert.assertEquals("castle_en.txt", loaded.getTargetDocumentName());
		Assert.assertEquals("pl", loaded.getSourceDocument().getLanguage());
		// pair() reads the field, so the loaded document has to be assigned to it before its
		// content can be checked.
		document = loaded;
		Assert.assertEquals("1:1 Z wieży widać całą dolinę. = From the tower you can see the whole valley.", pair(3));
	}

	@Test
	public void exportsAndImportsTmx() throws Exception {
		File tmx = folder.newFile("castle.tmx");
		document.exportToTmx(tmx);
		String xml = new String(Files.readAllBytes(tmx.toPath()), StandardCharsets.UTF_8);
		// The header gives hetman as o-tmf, and tu-package joins the source and target file names
		// with a hyphen.
		Assert.assertTrue(xml.contains("o-tmf=\"hetman\""));
		Assert.assertTrue(xml.contains("<prop type=\"tu-package\">zamek_pl.txt-castle_en.txt</prop>"));
		// A new document receives the import, so the alignments and languages can only come from
		// the TMX file.
		document = new AlignedDocument(new Document(null), new Document(null));
		document.importFromTmxFile(tmx);
		Assert.assertEquals(4, document.getAlignments().size());
		Assert.assertEquals("en", document.getTargetDocument().getLanguage());
		Assert.assertEquals("1:1 Stary zamek stoi na wzgórzu nad rzeką. = The old castle stands on a hill above the river.", pair(0));
	}

	@Test
	public void exportsBothSidesAsText() throws Exception {
		File source = folder.newFile("source.txt");
		File target = folder.newFile("target.txt");
		// A 1:2 group: its two target segments are written on one line, joined with a space.
		document.splitSegment(SegmentSide.TARGET, 2, "Tickets cost ".length());
		document.generateFile(SegmentSide.SOURCE, source);
		document.generateFile(SegmentSide.TARGET, target);
		List<String> sourceLines = Files.readAllLines(source.toPath(), StandardCharsets.UTF_8);
		List<String> targetLines = Files.readAllLines(target.toPath(), StandardCharsets.UTF_8);
		// Target segment 2 is now two segments, yet each file still has one line per alignment,
		// four in all.
		Assert.assertEquals(4, sourceLines.size());
		Assert.assertEquals("Bilety kosztują dwadzieścia złotych.", sourceLines.get(2));
		Assert.assertEquals("Tickets cost twenty zlotys.", targetLines.get(2));
	}

	@Test
	public void readsDocxOdtAndPdf() throws Exception {
		// The same sentences are expected whether the text comes from the .docx, .odt or .pdf
		// versions.
		Assert.assertTrue(new Extractor().extractText(resource("zamek_pl.docx")).contains("Bilety kosztują dwadzieścia złotych."));
		Assert.assertTrue(new Extractor().extractText(resource("zamek_pl.odt")).contains("Bilety kosztują dwadzieścia złotych."));
		Assert.assertTrue(new Extractor().extractText(resource("castle_en.pdf")).contains("Tickets cost twenty zlotys."));
	}

	@Test
	public void givesNoTextForAnUnknownFormat() throws Exception {
		File csv = folder.newFile("data.csv");
		Files.write(csv.toPath(), Arrays.asList("a,b"));
		// For a .csv file, extractText returns null instead of throwing.
		Assert.assertNull(new Extractor().extractText(csv));
	}

	/** Controller runs Word-Aligner/runme.pl under user.dir: the stand-in in stubs/. */
	@Test
	public void writesWordAlignments() throws Exception {
		File output = folder.newFile("words.txt");
		String userDir = System.getProperty("user.dir");
		// ../stubs is resolved against the current user.dir and made canonical; the finally block
		// restores the old value even if generateWordAlignments throws.
		System.setProperty("user.dir", new File(userDir, "../stubs").getCanonicalPath());
		String errors;
		try {
			errors = new Controller(document, null).generateWordAlignments(output);
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// An empty string means the aligner reported nothing on its error stream.
		Assert.assertEquals("", errors);
		List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
		Assert.assertEquals(4, lines.size());
		// Each line holds tokenized source, tokenized target and word index pairs, separated by
		// |||; here 0-0 to 4-4 pair five tokens, the final period included.
		Assert.assertEquals("Bilety kosztują dwadzieścia złotych . ||| Tickets cost twenty zlotys . ||| 0-0 1-1 2-2 3-3 4-4", lines.get(2));
	}

	/** The temporary TMX goes to java.io.tmpdir, here a folder whose name has a space. */
	@Test
	public void writesWordAlignmentsThroughAFolderWithASpace() throws Exception {
		String tmpDir = System.getProperty("java.io.tmpdir");
		// The nested call changes and restores user.dir by itself; this method handles only
		// java.io.tmpdir.
		System.setProperty("java.io.tmpdir", new File(folder.getRoot(), "temp files").getPath());
		try {
			writesWordAlignments();
		} finally {
			System.setProperty("java.io.tmpdir", tmpDir);
		}
	}

	/** An aligner that writes more warnings than a pipe holds before its output ends. */
	@Test(timeout = 10000)
	public void readsTheWordAlignerWarningsAlongsideItsOutput() throws Exception {
		// newFolder creates aligner/Word-Aligner, and user.dir is then set to aligner so that
		// Controller finds this runme.pl.
		File script = new File(folder.newFolder("aligner", "Word-Aligner"), "runme.pl");
		// The script writes 2000 lines of ten "warning " words each, 81 bytes per line or 162,000
		// bytes in all, to stderr and nothing to stdout; the 10-second timeout fails the test if
		// the call blocks.
		Files.write(script.toPath(), Arrays.asList("print STDERR 'warning ' x 10, \"\\n\" for 1 .. 2000;"));
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", script.getParentFile().getParent());
		String errors;
		try {
			errors = new Controller(document, null).generateWordAlignments(folder.newFile("words.txt"));
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// Each warning line becomes one line of the returned text; split drops trailing empty
		// strings, so a final newline does not add to the count.
		Assert.assertEquals(2000, errors.split("\n").length);
	}

	@Test(expected = RuntimeException.class)
	public void reportsAProjectThatCannotBeSaved() {
		// The folder "removed" does not exist under the temporary root, so saving must end in a
		// RuntimeException.
		document.saveToFile(new File(folder.getRoot(), "removed/castle.aln"));
	}

	@Test(expected = RuntimeException.class)
	public void reportsATextThatCannotBeWritten() {
		// On Linux, /dev/full can be opened, but every write fails with no space left;
		// generateFile must surface that as a RuntimeException.
		document.generateFile(SegmentSide.SOURCE, new File("/dev/full"));
	}
}
