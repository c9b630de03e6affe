/*
 * Starts the four translator web services inside the test JVM on a free local port and calls them
 * over HTTP. setUp seeds a contract for the ordering party with a Polish-to-English competence,
 * and one memory unit whose sentence carries a per-run code. The long-term and simplified tests
 * create a task, run the queued init tasks unless the task thread manager runs, then poll until an
 * update appears. The short-term tests expect the seeded translation back.
 */
package pl.draberix.hetman.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.TranslationContractDAO;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.facade.ws.HetmanLongTermTranslatorServer;
import pl.draberix.hetman.facade.ws.HetmanShortTermTranslatorServer;
import pl.draberix.hetman.facade.ws.HetmanSimpleSTTServer;
import pl.draberix.hetman.facade.ws.HetmanSimplifiedTmxTranslatorServer;
import pl.draberix.hetman.facade.ws.TranslatorFactory;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.tasks.ComplexLongTermTranslator;
import pl.draberix.hetman.tasks.collections.InitTaskQueue;
import pl.draberix.hetman.test.CoreUnitTestSuite;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.ws.ExternalFault;
import pl.draberix.translators.tmx.ws.LongTermTranslatorPortType;
import pl.draberix.translators.tmx.ws.LongTermTranslatorService;

/**
 * The four SOAP services of facade/ws, published in-process (javax.xml.ws.Endpoint) under the names
 * of WEB-INF/sun-jaxws.xml, with the core plug-in's task managers and translation memory behind
 * them: the long-term translator through its generated client as estymator/Test1 calls it, the
 * others by plain SOAP requests.
 */
public class WebServicesTest {

	/**
	 * Namespace of the published service and port names, bound to the t prefix of every hand-built
	 * request; the generated client looks up its service under it too.
	 */
	private static final String NS = "http://www.draberix.pl/translators/tmx";

	/** A sentence of its own for each run, since the memory's index outlives the database. */
	private static final String CODE = "X" + System.currentTimeMillis();

	/**
	 * Base address ending in a slash; publish and call append the service path, such as "ltt" or
	 * "stt".
	 */
	private static String address;

	/**
	 * Id of the ordering party the contract is made for; the long-term test writes it into each
	 * variant's creation id and the simplified test sends it as orderingPartyId.
	 */
	private static Long orderingParty;

	@BeforeClass
	public static void setUp() throws Exception {
		CoreUnitTestSuite.setUp();
		TranslatorFactory translatorFactory = Root.getInstance().getFacade().getTranslatorFactory();
		// When the manager already runs, its own long-term translator is kept and not replaced.
		if (!translatorFactory.getTaskThreadManager().isAlive()) {
			// as the task thread manager does when it starts (see runInitTasks)
			translatorFactory.setLongTermTranslator(new ComplexLongTermTranslator());
		}
		// the ordering party "at" has a contract with a competence for Polish into English
		orderingParty = UserDAO.getInstance().selectUser("at").getId();
		Language pl = TranslationMemoryFacade.getInstance().selectLanguage("pl");
		Language en = TranslationMemoryFacade.getInstance().selectLanguage("en-US");
		PriceEstimationModel model = TranslationRequestFacade.getInstance().insertPriceEstimationModel(
				new PriceEstimationModel(Const.DEFAULT_DOCUMENT_ID));
		ContractTemplate template = TranslationRequestFacade.getInstance().insertContractTemplate(
				new ContractTemplate(pl, Const.DEFAULT_DOCUMENT_ID));
		TranslationContract contract = new TranslationContract(template, orderingParty,
				UserDAO.getInstance().selectUser("hetman").getId(), model, new Date(), new Date(), new Date(), null, null);
		TranslationContractDAO.getInstance().insertTranslationContract(contract);
		TranslationRequestFacade.getInstance().insertTranslationCompetence(new TranslationCompetence(new Date(), pl.getId(),
				QualityLevel.ROUGH, en.getId(), QualityLevel.ROUGH, Context.GENERAL, TaskType.TRANSLATE, contract,
				new Money(18.0, Currency.PLN), 0d, null, 100d));
		// one unit in the memory (an editor's: a user's rough translations are not indexed)
		new TmxImport(new StringReader("<tmx version=\"1.4\"><header creationtool=\"test\" creationtoolversion=\"1\" "
				+ "segtype=\"sentence\" o-tmf=\"test\" adminlang=\"en-US\" srclang=\"pl\" datatype=\"plaintext\"/><body><tu>"
				+ "<tuv xml:lang=\"pl\"><seg>Zamówienie " + CODE + " wysłano.</seg></tuv>"
				+ "<tuv xml:lang=\"en-US\"><seg>Order " + CODE + " was shipped.</seg></tuv></tu></body></tmx>"),
				UserDAO.getInstance().selectUser("hetman").getId(), null).run();
		// The container is synchronized after the import so that the seeded unit is available to
		// the translation requests below.
		Root.getInstance().getLogic().getDocumentTmxContainerRegistry().getDocumentTmxContainer("MAT").synchronize();

		// Port 0 lets the system pick a free port; the socket is closed at once so the endpoints
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			address = "http://127.0.0.1:" + socket.getLocalPort() + "/hetman/ws/";
		}
		publish("ltt", new HetmanLongTermTranslatorServer(), "LongTermTranslator");
		publish("stt", new HetmanShortTermTranslatorServer(), "ShortTermTranslator");
		publish("simplestt", new HetmanSimpleSTTServer(), "SimpleSTT");
		publish("simplified", new HetmanSimplifiedTmxTranslatorServer(), "Simple");
	}

	private static void publish(final String path, final Object implementor, final String name) {
		Endpoint endpoint = Endpoint.create(implementor);
		Map<String, Object> properties = new HashMap<String, Object>();
		// Both names derive from one base name, so "LongTermTranslator" gives
		// LongTermTranslatorService and LongTermTranslatorPort; the client in the long-term test
		// asks for exactly that service name.
		properties.put(Endpoint.WSDL_SERVICE, new QName(NS, name + "Service"));
		properties.put(Endpoint.WSDL_PORT, new QName(NS, name + "Port"));
		endpoint.setProperties(properties);
		endpoint.publish(address + path);
	}

	/**
	 * An estimate ordered the way estymator/Test1 orders it (an empty tmx-size, units without a
	 * source language); a task id that does not exist gets the service's fault.
	 */
	@Test
	public void longTermTranslatorEstimates() throws Exception {
		// The WSDL is fetched from the live endpoint, so this works only after setUp has published
		// it.
		LongTermTranslatorPortType ltt = new LongTermTranslatorService(new URL(address + "ltt?wsdl"),
				new QName(NS, "LongTermTranslatorService")).getLongTermTranslatorPort();
		TmxFactory factory = new TmxFactory();
		Tmx order = factory.createTmx();
		order.getHeader().getNoteOrPropOrUde().add(factory.createProp("pl", "tmx-size", ""));
		for (int i = 0; i < 5; i++) {
			Tu tu = factory.createTu();
			tu.setSrclang("");
			Tuv tuv = factory.createTuv("the sun", "pl");
			tuv.setCreationid(orderingParty.toString());
			tu.getTuv().add(tuv);
			order.getBody().getTu().add(tu);
		}
		long task = ltt.createTranslationTask(order);
		// With a running manager this does nothing, and the polling below waits for the manager
		// instead.
		runInitTasks();
		Tmx update = ltt.getTranslationTaskUpdate(task);
		// Polls at most 300 times, 100 ms apart (about 30 seconds), while the update is still
		// null; if it never arrives, update stays null and reading its header fails.
		for (int i = 0; update == null && i < 300; i++) {
			Thread.sleep(100);
			update = ltt.getTranslationTaskUpdate(task);
		}
		Map<String, Object> props = new HashMap<String, Object>();
		// Header props are mapped by type to their first content item; a later prop of the same
		// type replaces an earlier one.
		for (Object prop : update.getHeader().getNoteOrPropOrUde()) {
			props.put(((Prop) prop).getType(), ((Prop) prop).getContent().get(0));
		}
		assertEquals("35", props.get("tmx-size"));
		ltt.acknowledgeTranslationTaskUpdate(task);
		try {
			// An id 1000 above the one just created is taken as unused; the service must answer
			// with an ExternalFault whose fault info names TranslationTaskNotFoundException.
			ltt.getTranslationTaskUpdate(task + 1000);
			fail("no such task");
		} catch (ExternalFault e) {
			assertEquals("TranslationTaskNotFoundException", e.getFaultInfo().getType());
		}
	}

	@Test
	public void shortTermTranslatorTranslatesTmx() throws Exception {
		// The target segment is left empty; the answer must fill it from the unit seeded in setUp,
		// which only this run's CODE can match.
		String answer = call("stt", "<t:translate><tmx version=\"1.4\"><header creationtool=\"test\" creationtoolversion=\"1\" "
				+ "segtype=\"sentence\" o-tmf=\"test\" adminlang=\"en-US\" srclang=\"pl\" datatype=\"plaintext\"/><body><tu>"
				+ "<tuv xml:lang=\"pl\"><seg>Zamówienie " + CODE + " wysłano.</seg></tuv>"
				+ "<tuv xml:lang=\"en-US\"><seg/></tuv></tu></body></tmx></t:translate>");
		assertTrue(answer, answer.contains("<seg>Order " + CODE + " was shipped.</seg>"));
	}

	@Test
	public void simpleShortTermTranslatorTranslatesSentences() throws Exception {
		// The target is asked as "en" although the memory holds "en-US"; the second sentence must
		// come back as the XML-escaped placeholder, right after the first translation.
		String answer = call("simplestt", "<t:translateSentence><sourceLanguage>pl</sourceLanguage><targetLanguage>en</targetLanguage>"
				+ "<text>Zamówienie " + CODE + " wysłano.</text><text>Nic podobnego.</text></t:translateSentence>");
		assertTrue(answer, answer.contains("<translation>Order " + CODE + " was shipped.</translation>"
				+ "<translation>&lt;sufficient example not found!&gt;</translation>"));
	}

	/**
	 * A task is added, its update (the estimate) queried and acknowledged, after which it has none.
	 */
	@Test
	public void simplifiedTranslatorAddsQueriesAndRemovesTask() throws Exception {
		// Languages are sent by database id rather than by code; the returned taskId is read out
		// with value.
		String task = value(call("simplified", "<t:createTask><text>Dzień dobry.</text><text>Dziękuję.</text>"
				+ "<sourceLanguageId>" + TranslationMemoryFacade.getInstance().selectLanguage("pl").getId() + "</sourceLanguageId>"
				+ "<targetLanguageId>" + TranslationMemoryFacade.getInstance().selectLanguage("en-US").getId() + "</targetLanguageId>"
				+ "<domainId>0</domainId><version>1</version><orderingPartyId>" + orderingParty + "</orderingPartyId>"
				+ "<onTaskStatusChangeCallbackId>test</onTaskStatusChangeCallbackId></t:createTask>"), "taskId");
		assertTrue(task, Integer.parseInt(task) > 0);
		runInitTasks();
		String update = call("simplified", "<t:getUpdate><taskId>" + task + "</taskId></t:getUpdate>");
		// Same 30-second poll as in the long-term test, ending once the answer contains an update
		// element.
		for (int i = 0; !update.contains("<update>") && i < 300; i++) {
			Thread.sleep(100);
			update = call("simplified", "<t:getUpdate><taskId>" + task + "</taskId></t:getUpdate>");
		}
		assertEquals("0.21 PLN", value(update, "estimation"));
		// The update is acknowledged by its own acknowledgeID, not by the task id.
		call("simplified", "<t:acknowledgeUpdate><taskId>" + value(update, "acknowledgeID") + "</taskId></t:acknowledgeUpdate>");
		// A taskId of -1 from promptUpdate shows that the task has no update left after the
		// acknowledgement.
		assertEquals("-1", value(call("simplified", "<t:promptUpdate><taskId>" + task + "</taskId></t:promptUpdate>"), "taskId"));
	}

	/**
	 * Runs the queued init threads (the estimates) as the task thread manager does, unless it runs:
	 * LifecycleFacade.startup starts it, and a thread starts only once.
	 */
	private static void runInitTasks() {
		// Drains the queue in the calling thread, so each estimate has finished by the time this
		// returns.
		if (!Root.getInstance().getFacade().getTranslatorFactory().getTaskThreadManager().isAlive()) {
			while (!InitTaskQueue.getInstance().isEmpty()) {
				InitTaskQueue.getInstance().dequeue().run();
			}
		}
	}

	/**
	 * Posts the operation element in a SOAP 1.1 envelope and returns the answer.
	 */
	private static String call(final String path, final String operation) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address + path).openConnection();
		connection.setDoOutput(true);
		// SOAP 1.1 needs a text/xml content type and a SOAPAction header; the empty quoted action
		// leaves dispatch to the operation element in the body.
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"" + NS + "\"><s:Body>"
					+ operation + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws an IOException here on an error status, such as the 500 a SOAP
		// fault brings, so a faulting call fails the test instead of returning the fault text.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String value(final String answer, final String element) {
		// Takes the first element of that name with no markup inside, so "<taskId>12</taskId>"
		// gives "12"; an element with children, or a self-closing one, is not matched and the
		// assertion fails.
		Matcher matcher = Pattern.compile("<" + element + ">([^<]*)</" + element + ">").matcher(answer);
		assertTrue(answer, matcher.find());
		return matcher.group(1);
	}
}
