package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.components.soapcomponentgatet5.P5ComponentFactory;
import pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaTmxTranslator;
import pl.draberix.hetman.data.TranslationContractDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.FeatureFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.tasks.ComplexLongTermTranslator;
import pl.draberix.hetman.tasks.TaskThreadManager;
import pl.draberix.hetman.tasks.schedulers.BasicTaskScheduler;
import pl.draberix.hetman.tasks.collections.CompletionTaskQueue;
import pl.draberix.hetman.tasks.collections.CoreTaskQueue;
import pl.draberix.hetman.tasks.collections.InitTaskQueue;
import pl.draberix.hetman.test.CoreUnitTestSuite;
import pl.draberix.hetman.view.web.EmptyEnvironment;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translatica.standin.TranslaticaStandIn;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;
import pl.draberix.translators.tmx.ws.ExternalFault;

/**
 * The core plug-in's task managers with the Translatica stand-in (in-process, on a free port) in
 * place of the machine translation server. The user "at" orders from the globalizator Polish into
 * English at rough quality, 30 PLN a page.
 */
public class TaskEngineTest {

	/**
	 * Started in setUp and stopped in tearDown; it serves lexeme additions and translations for
	 * every test.
	 */
	private static TranslaticaStandIn standIn;

	private static String address;

	/**
	 * The program's own factory entries, saved before the map is cleared so tearDown can restore
	 * them.
	 */
	private static final Map<String, P5ComponentFactory> factories = new HashMap<String, P5ComponentFactory>();

	private static User user;

	/**
	 * Polish rough into English rough at 30 PLN a page under the contract of "at";
	 * refuseUncoveredLanguagePair relies on "at" having no Polish-to-Russian competence.
	 */
	private static TranslationCompetence competence;

	/**
	 * Set by translate to its first unit; stays null if translate has not run or failed, and
	 * translaticaTmxTranslator then makes its own unit.
	 */
	private static Long unitId;

	@BeforeClass
	public static void setUp() throws Exception {
		CoreUnitTestSuite.setUp();
		standIn = new TranslaticaStandIn("http://localhost:0");
		standIn.start();
		address = "http://localhost:" + standIn.getPort();
		Map<String, P5ComponentFactory> map = Root.getInstance().getLogic().getP5ComponentFactoryMap();
		factories.putAll(map);
		map.clear();
		map.put(address, new P5ComponentFactory(address));

		user = AuthorizationFacade.getInstance().selectUser("at");
		Language pl = TranslationMemoryFacade.getInstance().selectLanguage("pl");
		TranslationRequestFacade facade = TranslationRequestFacade.getInstance();
		// A contract template on Polish for the default document, with a new price estimation
		// model, binds "at" and the globalizator.
		TranslationContract contract = new TranslationContract(facade.insertContractTemplate(new ContractTemplate(pl,
				Const.DEFAULT_DOCUMENT_ID)), user.getId(), Const.GLOBALIZATOR_ID, facade.insertPriceEstimationModel(
				new PriceEstimationModel(Const.DEFAULT_DOCUMENT_ID)), new Date(), new Date(), new Date(), null, null);
		TranslationContractDAO.getInstance().insertTranslationContract(contract);
		// Rough Polish into rough English, general context, translation, 30 PLN a page.
		competence = facade.insertTranslationCompetence(new TranslationCompetence(new Date(), pl.getId(), QualityLevel.ROUGH,
				TranslationMemoryFacade.getInstance().selectLanguage("en-US").getId(), QualityLevel.ROUGH, Context.GENERAL,
				TaskType.TRANSLATE, contract, new Money(30.0, Currency.PLN), 0d, null, 100d));
	}

	@AfterClass
	public static void tearDown() {
		standIn.stop();
		Map<String, P5ComponentFactory> map = Root.getInstance().getLogic().getP5ComponentFactoryMap();
		map.clear();
		map.putAll(factories);
	}

	/**
	 * The editor task of an order at high quality, with no standard translation yet, gets a rough
	 * to standard task of the editor hetman under it, where the scheduler looks for it; with that
	 * step completed and no editor for standard to high quality, the task stays confirmed for the
	 * scheduler's next pass.
	 */
	@Test
	public void scheduleHighQuality() throws Exception {
		TranslationRequestFacade facade = TranslationRequestFacade.getInstance();
		TranslationTask task = editorTask();
		// The first pass finds no standard translation and creates the rough-to-standard subtask,
		// which existsStandardQualityTranslation then reports.
		assertTrue(new BasicTaskScheduler().schedule(task, null));
		assertTrue(facade.existsStandardQualityTranslation(task.getId()));
		TranslationContractFilter filter = new TranslationContractFilter();
		// Filtering by parent id finds the subtask created under the editor task.
		filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setParentTaskId(task.getId());
		TranslationTask rough = facade.selectTranslationTaskList(filter).get(0);
		rough.setTaskStatus(TaskStatus.COMPLETED);
		// Stored as completed, so the next pass sees the standard step done.
		facade.updateTranslationTask(rough, Const.GLOBALIZATOR_ID);
		// With no editor for standard to high quality, this pass schedules nothing and returns
		// false.
		assertFalse(new BasicTaskScheduler().schedule(task, null));
		assertEquals(TaskStatus.CONFIRMED, facade.selectTranslationTask(task.getId()).getTaskStatus());
	}

	/**
	 * An editor task (confirmed, without a competence, on the default document) under a task ordered
	 * from the globalizator Polish into English at high quality; hetman, alive, post-edits Polish
	 * into English from rough to standard quality.
	 */
	private static TranslationTask editorTask() {
		TranslationRequestFacade facade = TranslationRequestFacade.getInstance();
		User editor = AuthorizationFacade.getInstance().selectUser("hetman");
		// Marks hetman alive now, so the scheduler can pick him as editor.
		AuthorizationFacade.getInstance().updateProofOfLife(editor, new Date());
		TranslationContract contract = new TranslationContract(competence.getTranslationContract().getContractTemplate(),
				Const.GLOBALIZATOR_ID, editor.getId(), competence.getTranslationContract().getPriceEstimationModel(), new Date(),
				new Date(), new Date(), null, null);
		TranslationContractDAO.getInstance().insertTranslationContract(contract);
		TranslationCompetence high = null;
		// Inserts rough-to-standard and then rough-to-high competences of hetman; high is left
		// holding the second, which the ordered task carries.
		for (QualityLevel level : new QualityLevel[] {QualityLevel.STANDARD, QualityLevel.HIGH}) {
			high = facade.insertTranslationCompetence(new TranslationCompetence(new Date(), competence.getSrcLanguageId(),
					QualityLevel.ROUGH, competence.getTrgLanguageId(), level, Context.GENERAL, TaskType.TRANSLATE, contract,
					new Money(30.0, Currency.PLN), 0d, null, 100d));
		}
		TranslationTask root = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().createRootTask(
				false, TaskType.TRANSLATE, user.getId(), false, null);
		// The ordered task sits directly under the root, with the high competence and the
		// confirmed status.
		TranslationTask ordered = facade.insertTranslationTask(new TranslationTask(user.getId(), Const.DEFAULT_DOCUMENT_ID,
				false, root.getId(), root.getId(), null, high, null, TaskStatus.CONFIRMED, TaskType.TRANSLATE, null, null, null,
				null, false, null, user.getId(), false, 0, null, null));
		// The editor task has the ordered task as parent and the same root, but no competence,
		// which is what the scheduler fills in.
		return facade.insertTranslationTask(new TranslationTask(user.getId(), Const.DEFAULT_DOCUMENT_ID, false,
				ordered.getId(), root.getId(), null, null, null, TaskStatus.CONFIRMED, TaskType.TRANSLATE, null, null, null, null,
				false, null, user.getId(), false, 0, null, null));
	}

	/**
	 * Imported, ordered, estimated and confirmed as OrderedTranslationTaskListServlet does; machine
	 * translated with the lexeme of the ordering party's package, then completed up to the root.
	 */
	@Test
	public void translate() throws Exception {
		File file = File.createTempFile("order", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "Kot siedzi na oknie. Pies śpi.\n".getBytes(StandardCharsets.UTF_8));
		FeatureFacade features = FeatureFacade.getInstance();
		EmptyEnvironment env = new EmptyEnvironment();
		env.setAttribute("user", user);
		// The import goes through the importer proposed for ".txt", as for a user upload; the
		// first imported document id is taken.
		Long document = features.importFile(null, file.getPath(), file.getPath(), "order.txt", file.length(),
				features.proposeImporter(features.getImporterList(user.getRole()), "order.txt"), env, true, false)
				.getImportedDocumentIdList().get(0);
		List<Unit> units = UnitDAO.getInstance().selectUnitList(document);
		// The lexeme "kot" → "cat" is added to the first unit under a package named by the
		// ordering party's id, so only this order's translation uses it.
		new P5ComponentFactory(address).createAddLexemComponent("plen").addLexem("kot", "cat", units.get(0).getId().toString(),
				user.getId().toString());

		TranslationRequestFacade facade = TranslationRequestFacade.getInstance();
		TaskThreadManager manager = Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager();
		TranslationTask root = manager.createRootTask(false, TaskType.TRANSLATE, user.getId(), false, null);
		// Created with no document and status CREATED; the document and work units are set on the
		// stored copy below.
		TranslationTask task = facade.insertTranslationTask(new TranslationTask(user.getId(), null, false, root.getId(),
				root.getId(), null, competence, null, TaskStatus.CREATED, TaskType.TRANSLATE, null, null, null, null, false,
				null, user.getId(), root.getFromSynchro(), root.getPriority(), null, root.getOnStatusChangeListener()));
		task = facade.selectTranslationTask(task.getId());
		task.setDocumentId(document);
		// The character count of the source-language text serves as both work units and estimate.
		float characters = pl.draberix.hetman.tasks.utils.Util.countCharacters(document, competence.getSrcLanguageId());
		task.setWorkUnits(characters);
		task.setEstimatedWorkUnits(characters);
		// Estimated and confirmed as two separate updates, in the servlet's order, before the
		// manager is told of the confirmation.
		task.setTaskStatus(TaskStatus.ESTIMATED);
		facade.updateTranslationTask(task, user.getId());
		task.setTaskStatus(TaskStatus.CONFIRMED);
		facade.updateTranslationTask(task, user.getId());
		manager.confirmTask(task);

		// Polls the root, not the task, because completion travels up to the root.
		await(root.getId(), TaskStatus.COMPLETED);
		List<Variant> variants = VariantDAO.getInstance().selectVariantList(units.get(0).getId());
		assertEquals("cat siedzi na oknie.", variants.get(1).getSegment().getContent());
		assertEquals("en-US", variants.get(1).getLanguage().getCode());
		unitId = units.get(0).getId();
	}

	/**
	 * A text ordered through the long-term translator as estymator/Test1 sends it: 5 × "the sun"
	 * is 35 characters, 35/1800 of a page at 30 PLN. Sent without an ordering party (no creationid),
	 * as Test1 sends it, it is estimated for the built-in user est at the seeded 30 PLN a page.
	 * A .doc sent whole, base64-encoded, is imported and sized by the office's character count.
	 */
	@Test
	public void estimate() throws Exception {
		ComplexLongTermTranslator translator = new ComplexLongTermTranslator();
		// Only the Polish variant exists since no target is given, so nulling its creationid
		// leaves the order without an ordering party.
		Tmx anonymous = order(null, "the sun", 5);
		anonymous.getBody().getTu().get(0).getTuv().get(0).setCreationid(null);
		for (Tmx order : new Tmx[] {order(null, "the sun", 5), anonymous}) {
			long root = translator.createTranslationTask(order);
			Tmx update = awaitUpdate(translator, root);
			// Five units of "the sun", 7 characters each: 5 × 7 = 35.
			assertEquals("35", value(update, "tmx-size"));
			// 35 / 1800 of a page × 30 PLN = 0.583…, shown as 0.58 PLN.
			assertEquals("0.58 PLN", value(update, "tmx-price"));
			assertEquals(TaskStatus.ESTIMATED.getId(), translator.getTaskStatus(root));
			// The order with creationid is charged to "at"; the anonymous one falls to the
			// built-in user est.
			assertEquals(order == anonymous ? AuthorizationFacade.getInstance().selectUser("est").getId() : user.getId(),
					TranslationRequestFacade.getInstance().selectTranslationTask(root).getOrderingPartyId());
		}
		// a document sent whole as Test1 sends it is sized by the character count of its text
		Tmx document = order(null, Base64.getEncoder().encodeToString(
				TaskEngineTest.class.getResourceAsStream("/office/english.doc").readAllBytes()), 1);
		// The datatype tells the translator the segment is a base64 .doc file, not text to count
		// directly.
		document.getBody().getTu().get(0).getTuv().get(0).setDatatype("x-base64-doc");
		assertEquals("103", value(awaitUpdate(translator, translator.createTranslationTask(document)), "tmx-size"));
	}

	/**
	 * Polls up to 300 times, 100 ms apart (about 30 s), running queued tasks before each look;
	 * returns null if no update came.
	 */
	private static Tmx awaitUpdate(final ComplexLongTermTranslator translator, final long root) throws Exception {
		Tmx update = null;
		for (int i = 0; update == null && i < 300; i++) {
			runQueuedTasks();
			update = translator.getTranslationTaskUpdate(root);
			Thread.sleep(100);
		}
		return update;
	}

	/**
	 * No competence of "at" covers Polish into Russian: the order is refused with -1. A translation
	 * without an ordering party is refused with the fault OrderingPartyNotFoundException.
	 */
	@Test
	public void refuseUncoveredLanguagePair() throws Exception {
		// Counted before, so the final check shows refused orders leave no tasks behind.
		int tasks = TranslationRequestFacade.getInstance().selectTranslationTaskCount(
				new pl.draberix.hetman.logic.filter.TranslationContractFilter());
		// Polish into Russian matches no competence of "at", so -1 comes back instead of a root
		// id.
		assertEquals(-1, new ComplexLongTermTranslator().createTranslationTask(order("ru", "Kot", 1)));
		Tmx anonymous = order("en-US", "Kot", 1);
		((Prop) anonymous.getHeader().getNoteOrPropOrUde().get(0)).getContent().set(0, "3");
		// Only the Polish variant loses its creationid; the English one keeps it.
		anonymous.getBody().getTu().get(0).getTuv().get(0).setCreationid(null);
		try {
			new ComplexLongTermTranslator().createTranslationTask(anonymous);
			fail("a translation without an ordering party");
		} catch (ExternalFault e) {
			assertEquals("OrderingPartyNotFoundException", e.getFaultInfo().getType());
		}
		// Neither refusal stored a task.
		assertEquals(tasks, TranslationRequestFacade.getInstance().selectTranslationTaskCount(
				new pl.draberix.hetman.logic.filter.TranslationContractFilter()));
	}

	/**
	 * The command-line translator, run as a program whose settings name the stand-in, fills the
	 * empty English variants; a lexeme of the package "docs" serves the units of "docs/manual" only.
	 */
	@Test
	public void translaticaTmxTranslator() throws Exception {
		if (unitId == null) {
			unitId = TranslationMemoryFacade.getInstance().insertUnitWith2Variants(Const.DEFAULT_DOCUMENT_ID, 0.0, user).getId();
		}
		// The lexeme "pies" → "dog" belongs to the package "docs", so it applies to "docs/manual"
		// and not to "news".
		new P5ComponentFactory(address).createAddLexemComponent("plen").addLexem("pies", "dog", unitId.toString(), "docs");
		File dir = Files.createTempDirectory("translatica").toFile();
		Properties settings = new Properties();
		settings.load(getClass().getClassLoader().getResourceAsStream("hetman.properties"));
		settings.setProperty("translatica.address1", address);
		try (OutputStream out = new FileOutputStream(new File(dir, "hetman.properties"))) {
			settings.store(out, null);
		}
		File in = new File(dir, "in.tmx");
		File out = new File(dir, "out.tmx");
		Files.write(in.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tmx version=\"1.4\"><header creationtool=\"t\" "
				+ "creationtoolversion=\"1\" segtype=\"sentence\" o-tmf=\"t\" adminlang=\"en-US\" srclang=\"pl\" datatype=\"plaintext\"/><body>"
				+ "<tu><prop type=\"tu-package\">docs/manual</prop><tuv xml:lang=\"pl\"><seg>Pies goni kota.</seg></tuv><tuv xml:lang=\"en-US\"/></tu>"
				+ "<tu><prop type=\"tu-package\">news</prop><tuv xml:lang=\"pl\"><seg>Pies śpi.</seg></tuv><tuv xml:lang=\"en-US\"/></tu>"
				+ "</body></tmx>").getBytes(StandardCharsets.UTF_8));
		// The child runs on the same Java installation and class path as the test, plus dir in
		// front.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				dir + File.pathSeparator + System.getProperty("java.class.path"), TranslaticaTmxTranslator.class.getName(),
				in.getPath(), out.getPath()).inheritIO().start();
		try {
			// Waits at most 60 s; the finally block kills the child either way so it never
			// outlives the test.
			assertTrue("the translator did not end", process.waitFor(60, TimeUnit.SECONDS));
		} finally {
			process.destroyForcibly();
		}
		String result = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// The "docs/manual" unit gets "dog"; the "news" unit keeps its Polish text.
		assertTrue(result, result.contains("<seg>dog goni kota.</seg>") && result.contains("<seg>Pies śpi.</seg>"));
	}

	/**
	 * Runs the queued task threads as the task thread manager does, unless it runs
	 * (LifecycleFacade.startup starts it, and a thread starts only once).
	 */
	private static void runQueuedTasks() {
		// Skipped while the manager's thread runs, so the queues never have two consumers.
		if (!Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().isAlive()) {
			// Each pass takes at most one task from each queue, in init, core, completion order,
			// and repeats until all three are empty, so work enqueued by a running task is drained
			// too.
			while (!InitTaskQueue.getInstance().isEmpty() || !CoreTaskQueue.getInstance().isEmpty()
					|| !CompletionTaskQueue.getInstance().isEmpty()) {
				if (!InitTaskQueue.getInstance().isEmpty()) {
					InitTaskQueue.getInstance().dequeue().run();
				}
				if (!CoreTaskQueue.getInstance().isEmpty()) {
					CoreTaskQueue.getInstance().dequeue().run();
				}
				if (!CompletionTaskQueue.getInstance().isEmpty()) {
					CompletionTaskQueue.getInstance().dequeue().run();
				}
			}
		}
	}

	/**
	 * Polls up to 600 times, 100 ms apart (about 60 s), and fails naming the task and the status
	 * it never reached.
	 */
	private static void await(final Long taskId, final TaskStatus status) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			runQueuedTasks();
			if (TranslationRequestFacade.getInstance().selectTranslationTask(taskId).getTaskStatus() == status) {
				return;
			}
			Thread.sleep(100);
		}
		fail("task " + taskId + " not " + status);
	}

	/**
	 * A TMX order of "at": n units of the Polish text, with empty variants of the target language
	 * if one is given.
	 */
	private static Tmx order(final String target, final String text, final int n) {
		TmxFactory factory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		Tmx tmx = factory.createTmx();
		// Empty tmx-size in the header; the estimator's update carries the filled value that value
		// reads.
		tmx.getHeader().getNoteOrPropOrUde().add(factory.createProp("pl", "tmx-size", ""));
		for (int i = 0; i < n; i++) {
			Tu tu = factory.createTu();
			tu.setSrclang("");
			tu.getTuv().add(factory.createTuv(text, "pl"));
			if (target != null) {
				// An empty target variant marks the language to translate into.
				tu.getTuv().add(factory.createTuv("", target));
			}
			for (Tuv tuv : tu.getTuv()) {
				// Every variant names "at" as its creator, which makes "at" the ordering party.
				tuv.setCreationid(user.getId().toString());
			}
			tmx.getBody().getTu().add(tu);
		}
		return tmx;
	}

	/**
	 * Returns the joined content of the first header Prop of the given type, or null when there is
	 * none.
	 */
	private static String value(final Tmx tmx, final String type) {
		for (Object o : tmx.getHeader().getNoteOrPropOrUde()) {
			if (o instanceof Prop && ((Prop) o).getType().equals(type)) {
				return pl.draberix.hetman.util.Util.merge(((Prop) o).getContent());
			}
		}
		return null;
	}
}
