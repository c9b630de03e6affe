package pl.draberix.hetman.webtest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.components.soapcomponentgatet5.P5ComponentFactory;
import pl.draberix.hetman.data.TranslationContractDAO;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Configuration;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.tools.RecreateDatabase;
import pl.draberix.translatica.standin.TranslaticaStandIn;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Each job of the web application as a browser does it, through HTTP against 001_hetman's pages
 * and servlets in an embedded Jetty, on the database hetman_webtest (recreated by the
 * application's own RecreateDatabase). The jobs build on each other, so they run in name order.
 * Seeded users have the Polish interface; pages are checked for message ids and data. Machine
 * translation is the Translatica stand-in, started here on a free port.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebJobsTest {

	/**
	 * Each single request may take up to two minutes; a slower reply makes client.send throw
	 * instead of hanging the run.
	 */
	private static final Duration TIMEOUT = Duration.ofMinutes(2);

	/**
	 * Kept only so start() can read the port the connector bound after starting.
	 */
	private static Server server;
	/**
	 * Ends with "/hetman/", so helpers take page or servlet names relative to the webapp root.
	 */
	private static String base;
	/**
	 * Replaced by every login call, so get, post and upload fail with a NullPointerException until
	 * a test has logged in.
	 */
	private static HttpClient client;
	/**
	 * Response of the latest get, post or upload, after any redirects; assertPage and many
	 * assertions read it instead of a returned value.
	 */
	private static HttpResponse<String> last;
	private static String translatica;
	/**
	 * Task id that test09 creates and test11 reads, which only works because the tests run in name
	 * order.
	 */
	private static String orderedTask;

	@BeforeClass
	public static void start() throws Exception {
		// Connects to the maintenance database "postgres", since the target instance cannot be
		// dropped while connected to it.
		Configuration configuration = Root.getInstance().getLogic().getConfiguration();
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + configuration.getDatabaseHost() + ":"
				+ configuration.getDatabasePort() + "/postgres", configuration.getDatabaseUser(), configuration.getDatabasePassword());
				Statement statement = connection.createStatement()) {
			// WITH (FORCE) ends other sessions on the instance, so a run left over from before
			// cannot block the drop.
			statement.execute("DROP DATABASE IF EXISTS " + configuration.getDatabaseInstance() + " WITH (FORCE)");
			statement.execute("CREATE DATABASE " + configuration.getDatabaseInstance());
		}
		// Builds the schema and seed data in the empty database just created.
		RecreateDatabase.main(new String[0]);
		TranslaticaStandIn standIn = new TranslaticaStandIn("http://localhost:0");
		standIn.start();
		translatica = "http://localhost:" + standIn.getPort();
		Map<String, P5ComponentFactory> factories = Root.getInstance().getLogic().getP5ComponentFactoryMap();
		factories.clear();
		factories.put(translatica, new P5ComponentFactory(translatica));
		WebAppContext webapp = new WebAppContext("../001_hetman/src/main/webapp", "/hetman");
		// Registers Jasper as a container initializer so the webapp's JSP pages are compiled and
		// served.
		webapp.setAttribute("org.eclipse.jetty.containerInitializers", Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(webapp), true);
		// Parent-first class loading, so the webapp uses classes such as Root from the test's
		// class path, including the factory map replaced above.
		webapp.setParentLoaderPriority(true);
		// Requests under /hetman/public go to static files in the configured web directory; test02
		// downloads an imported file through it.
		ContextHandler publicFiles = new ContextHandler("/hetman/public");
		publicFiles.setResourceBase(configuration.getWebDirectory());
		publicFiles.setHandler(new ResourceHandler());
		// Port 0 again picks a free port, so the test does not clash with a running server.
		server = new Server(0);
		server.setHandler(new ContextHandlerCollection(publicFiles, webapp));
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/hetman/";
		// the contract job needs a contract template and a price model (pointing at the default document)
		if (!TranslationRequestFacade.getInstance().isPMEAndContractTemplateInitiated()) {
			// Language id 4 is the one the pages show as pl; the check keeps a rerun against
			// seeded data from inserting a second template.
			TranslationRequestFacade.getInstance().insertContractTemplate(new ContractTemplate(TranslationMemoryFacade.getInstance().selectLanguage(4L), 1L));
			TranslationRequestFacade.getInstance().insertPriceEstimationModel(new PriceEstimationModel(1L));
		}
	}

	private static String get(String path) throws Exception {
		// Sends a plain GET through the current session; the client follows redirects, so
		// last.uri() is the page finally shown.
		last = client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(TIMEOUT).build(), HttpResponse.BodyHandlers.ofString());
		return last.body();
	}

	/** Posts a form given as name, value, name, value ...; redirects are followed. */
	private static String post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields come in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
		// missing value. For example, "a", "b c", "d", "e" gives "a=b+c&d=e", since URLEncoder
		// writes a space as '+'.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		last = client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(TIMEOUT).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
		return last.body();
	}

	/** Uploads a file to ImportServlet as Import.jsp does, with the importer and its options. */
	private static String upload(String fileName, String content, String... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			// Each option is one part delimited by the fixed boundary "B", with its value written
			// as raw UTF-8 text; the file part always comes last, before the closing "--B--".
			body.write(("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// An empty fileName still sends a file part, which test02 uses to provoke the error on
		// Import.jsp.
		body.write(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--B--\r\n").getBytes(StandardCharsets.UTF_8));
		last = client.send(HttpRequest.newBuilder(URI.create(base + "ImportServlet")).timeout(TIMEOUT).header("Content-Type", "multipart/form-data; boundary=B")
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
		return last.body();
	}

	private static String login(String login, String password) throws Exception {
		// A new CookieManager per login drops the previous session cookie; the old client keeps
		// its session if a test holds a reference to it, as test09 does.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		return post("index.jsp", "login", login, "password", password);
	}

	private static String find(String regex, String text) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		// Fails the test with the regex as message when nothing matches; otherwise returns group 1
		// of the first match, so each pattern needs one capturing group.
		assertTrue(regex, matcher.find());
		return matcher.group(1);
	}

	private static void assertPage(String page, String... texts) {
		// Checks the path of the final URI after redirects, so a servlet that forwards or
		// redirects is judged by the page it lands on.
		assertTrue(last.uri().toString(), last.uri().getPath().endsWith(page));
		for (String text : texts) {
			// The message carries status, URI and full body so a failed check shows what the page
			// actually rendered.
			assertTrue(text + " in " + last.statusCode() + " " + last.uri() + ": " + last.body(), last.body().contains(text));
		}
	}

	@Test
	public void test01LoginAsAdminAndAsEditor() throws Exception {
		// A wrong password must leave the browser on index.jsp with the message id E0104 instead
		// of a panel.
		login("admin", "wrong");
		assertPage("index.jsp", "E0104");
		login("admin", "admin");
		assertPage("AdminPanel.jsp", "globalizator", "name=\"addLanguage\"");
		login("hetman", "hetman");
		assertPage("UserPanel.jsp", "name=\"filterApplied\"", "todoList");
	}

	@Test
	public void test02ImportTextAndTmx() throws Exception {
		login("hetman", "hetman");
		// "*" as importerName with no file name must come back to Import.jsp with E0106.
		upload("", "", "importerName", "*");
		assertPage("Import.jsp", "E0106");
		String txt = "pl.draberix.hetman.ext.core.TxtImporter";
		// Eleven English sentences; the summary's imported count of 11 shows each sentence became
		// one unit.
		upload("en.txt", "The weather is nice today. We are going to the park. The cat sleeps. The river flows to the sea. I like tea. "
				+ "The train leaves soon. Please close the window. The museum opens on Monday. My brother reads a book. Dinner is ready. "
				+ "Our teacher speaks three languages.", "importerName", txt, "param_,language," + txt, "en-US");
		assertPage("ImportSummary.jsp", "en.txt", "<td class=\"imported\">11</td>");
		// importerName "*" with the TxtImporter's language option also imports the file as text,
		// giving the matching 11 Polish units.
		upload("pl.txt", "Dzisiaj jest ładna pogoda. Idziemy do parku. Kot śpi. Rzeka płynie do morza. Lubię herbatę. "
				+ "Pociąg wkrótce odjeżdża. Proszę zamknąć okno. Muzeum jest otwarte w poniedziałek. Mój brat czyta książkę. Obiad jest gotowy. "
				+ "Nasz nauczyciel mówi trzema językami.", "importerName", "*", "param_,language," + txt, "pl");
		assertPage("ImportSummary.jsp", "pl.txt", "<td class=\"imported\">11</td>");
		get(find("href=\"/hetman/public/([^\"]*)\"", last.body()).replaceFirst("^", "public/"));
		assertTrue(last.statusCode() == 200);
		// The glossary carries one translation unit and is imported with the dictionary-type
		// option set, so it lands in the dictionary units instead of the 22 text units.
		upload("glossary.tmx", "<?xml version=\"1.0\"?><tmx version=\"1.4\"><header creationtool=\"t\" creationtoolversion=\"1\" segtype=\"phrase\" "
				+ "o-tmf=\"t\" adminlang=\"en-US\" srclang=\"en-US\" datatype=\"plaintext\"><prop type=\"tmx-type\">dictionary</prop></header><body>"
				+ "<tu><tuv xml:lang=\"en-US\"><seg>river</seg></tuv><tuv xml:lang=\"pl\"><seg>rzeka</seg></tuv></tu></body></tmx>", "importerName", "*",
				"param_,importDocumentType,pl.draberix.hetman.ext.core.TmxImporter", "true");
		assertPage("ImportSummary.jsp", "glossary.tmx", "<td class=\"imported\">1</td>");
		post("ImportSummaryServlet", "closeAndShow", "");
		assertPage("UserPanel.jsp", "rzeka", "[Jednostki słowników (1)]");
	}

	@Test
	public void test03BrowseFilterAndPageUnits() throws Exception {
		login("hetman", "hetman");
		post("FrameServlet", "updatePerspective0", "");
		// 22 units are the 11 English plus 11 Polish sentences; the glossary unit is not counted
		// here, and pages hold 10 units, so next shows units 11 to 20.
		assertPage("UserPanel.jsp", "1&ndash;10 / 22", "The weather is nice today.");
		post("FrameServlet", "next", "");
		assertPage("UserPanel.jsp", "11&ndash;20 / 22");
		post("FrameServlet", "filterApplied", "", "segmentFilter", "park");
		// "park" matches only "We are going to the park." and "Idziemy do parku.", hence 1–2 of 2.
		assertPage("UserPanel.jsp", "1&ndash;2 / 2", "Idziemy do parku.");
		// the author filter survives the copy the unit list makes
		post("FrameServlet", "filterApplied", "", "segmentFilter", "", "creatingUserIdFilter", "admin");
		assertFalse(last.body().contains("The weather is nice today."));
		post("FrameServlet", "updatePerspective3", "", "segmentFilter", "", "creatingUserIdFilter", "");
		// Perspective 3 lists the dictionary, where the glossary pair from test02 appears.
		assertPage("UserPanel.jsp", "river", "rzeka", "Prawa kolumna");
		// Resetting the filter brings back all 22 units of the first perspective.
		post("FrameServlet", "filterReset", "", "updatePerspective0", "");
		assertPage("UserPanel.jsp", "1&ndash;10 / 22");
	}

	@Test
	public void test04ExportTmxAndDownload() throws Exception {
		login("hetman", "hetman");
		// Document 3 is the English text import, whose export below is named en.tmx and holds its
		// 11 sentences.
		post("FrameServlet", "filterApplied", "", "documentIdFilter", "3");
		post("FrameServlet", "export", "", "documentIdFilter", "3");
		assertPage("Export.jsp", "TmxExporter");
		post("ExportServlet", "export", "", "exporterName", "pl.draberix.hetman.ext.core.TmxExporter");
		// The export runs in a separate step; fetching ExportPerformServlet performs it and leads
		// to the summary.
		assertPage("ExportProgress.jsp", "ExportPerformServlet");
		get("ExportPerformServlet");
		assertPage("ExportSummary.jsp", "<td class=\"exported\">11</td>", "en.tmx");
		// DownloadFileServlet returns the exported TMX itself, with the file name in the
		// Content-Disposition header.
		assertTrue(get("DownloadFileServlet").contains("<seg>The weather is nice today.</seg>"));
		assertTrue(last.headers().firstValue("Content-Disposition").get().contains("en.tmx"));
	}

	@Test
	public void test05AlignTwoDocuments() throws Exception {
		login("hetman", "hetman");
		// Aligning a document with itself must stay on Align.jsp with E0064.
		post("AlignServlet", "align", "", "alignType", "alignSelected", "sourceDocumentId", "3", "targetDocumentId", "3");
		assertPage("Align.jsp", "E0064");
		// Documents 3 and 4 hold the English and Polish sentences in the same order, so they pair
		// into 11 units.
		post("AlignServlet", "align", "", "alignType", "alignSelected", "sourceDocumentId", "3", "targetDocumentId", "4");
		get("AlignPerformServlet");
		assertPage("AlignSummary.jsp", "11 Jednostki");
		// The aligned cell holds the id passed below as documentIdFilter; left and right columns
		// use languages 3 and 4.
		String aligned = find("class=\"aligned\">(\\d+)", last.body());
		post("AlignSummaryServlet", "closeAndShow", "");
		post("FrameServlet", "updatePerspective1", "", "documentIdFilter", aligned, "leftColumnLanguage", "3", "rightColumnLanguage", "4");
		// The English sentence must come before its Polish counterpart, which checks both columns
		// of the aligned unit.
		assertTrue(last.body().matches("(?s).*The weather is nice today\\..*Dzisiaj jest ładna pogoda\\..*"));
	}

	@Test
	public void test06AddEditDeleteLanguage() throws Exception {
		login("admin", "admin");
		// Each addLanguage creates a new row, whose id is then read back from the hidden
		// languageId field.
		post("LanguageManagementServlet", "addLanguage", "", "offset", "0");
		String id = find("name=\"languageId\" value=\"(\\d+)\"", last.body());
		// The name "e$" must be refused with E0010.
		post("LanguageManagementServlet", "languageId", id, "languageName" + id, "e$", "languageCountry" + id, "", "offset", "0");
		assertPage("AdminPanel.jsp", "E0010");
		// two wrong characters still give one well-formed query
		post("LanguageManagementServlet", "addLanguage", "", "offset", "0");
		id = find("name=\"languageId\" value=\"(\\d+)\"", last.body());
		post("LanguageManagementServlet", "languageId", id, "languageName" + id, "e$$", "languageCountry" + id, "", "offset", "0");
		assertTrue(last.statusCode() == 200);
		assertPage("AdminPanel.jsp", "E0010");
		post("LanguageManagementServlet", "addLanguage", "", "offset", "0");
		id = find("name=\"languageId\" value=\"(\\d+)\"", last.body());
		post("LanguageManagementServlet", "languageId", id, "languageName" + id, "fr", "languageCountry" + id, "", "offset", "0");
		// Selecting the row with updateLanguage opens it for editing before the country code "ca"
		// is saved.
		post("LanguageManagementServlet", "updateLanguage", "", "languageList", id, "selected" + id, "on", "offset", "0");
		post("LanguageManagementServlet", "languageId", id, "languageName" + id, "fr", "languageCountry" + id, "ca", "offset", "0");
		assertPage("AdminPanel.jsp", "<td>fr</td><td>ca</td>");
		post("LanguageManagementServlet", "deleteLanguage", "", "languageList", id, "selected" + id, "on", "offset", "0");
		// After deletion the name fr no longer appears in any table cell.
		assertFalse(last.body().contains("<td>fr</td>"));
	}

	@Test
	public void test07AddAndBlockUser() throws Exception {
		login("admin", "admin");
		String[] user = {"saveUser", "", "offset", "0", "login", "anna", "password", "anna1", "roleId", "2", "name", "Anna", "surname", "",
			"email", "anna@localhost", "languageId", "4", "interfaceLanguageCode", "pl", "qualityLevelId", "60"};
		post("AdminPanelServlet", user);
		// Index 5 is the login value, so the second save reuses "admin" and must give E0107.
		user[5] = "admin";
		post("AdminPanelServlet", user);
		assertPage("AdminPanel.jsp", "E0107");
		String id = find("userId=(\\d+)\">anna<", last.body());
		// the new user logs in with the password given, stored salted
		login("anna", "anna1");
		assertPage("UserPanel.jsp");
		login("admin", "admin");
		post("AdminPanelServlet", "blockUser", id, "offset", "0");
		// Blocking the user with id 1 must give E0023, while blocking anna above shows no check
		// here.
		post("AdminPanelServlet", "blockUser", "1", "offset", "0");
		assertPage("AdminPanel.jsp", "E0023");
		login("anna", "anna1");
		// The blocked user is turned back to index.jsp with E0105.
		assertPage("index.jsp", "E0105");
	}

	@Test
	public void test08ContractsCompetencesAndAccount() throws Exception {
		login("hetman", "hetman");
		get("TranslationContractList.jsp?offset=0");
		// A new contract starts with no competence; its id is read from the hidden field of the
		// contract perspective.
		post("TranslationContractListServlet", "insertTranslationContract", "", "chosenContractPerspective", "Kompetencje");
		String contract = find("name=\"translationContractId\" value=\"(\\d+)\"", last.body());
		post("TranslationContractListServlet", "insertTranslationCompetence" + contract, "", "translationContractId", contract,
				"chosenContractPerspective", "Kompetencje");
		String competence = find("name=\"translationCompetenceId\" value=\"(\\d+)\"", last.body());
		post("TranslationContractListServlet", "save", "", "translationCompetenceId", competence, "translationCompetenceNr", "0",
				"sourceLanguageId", "3", "srcQualityLevelId", "40", "targetLanguageId", "4", "trgQualityLevelId", "60", "pricePerUnitValue", "0.05",
				"currencyId", "1", "evaluation", "0", "contextId", "1", "chosenContractPerspective", "Kompetencje");
		// Level 40 shows as Robocza and 60 as Standardowa, and language ids 3 and 4 show as en-US
		// and pl.
		assertPage("TranslationContractList.jsp", "<td>en-US Robocza</td>", "<td>pl Standardowa</td>", "0.05 PLN");
		String[] saved = {"save", "", "translationCompetenceId", competence, "translationCompetenceNr", "0", "sourceLanguageId", "3",
			"srcQualityLevelId", "60", "targetLanguageId", "4", "trgQualityLevelId", "60", "pricePerUnitValue", "0.05", "currencyId", "1",
			"evaluation", "0", "contextId", "1", "chosenContractPerspective", "Kompetencje"};
		// Resending the same row with source quality 60 must update it in place, not add another
		// competence.
		post("TranslationContractListServlet", saved);
		assertPage("TranslationContractList.jsp", "<td>en-US Standardowa</td>");
		// another user can neither change nor delete the competence
		login("at", "at");
		get("TranslationContractList.jsp?offset=0");
		// Index 15 is pricePerUnitValue; the user "at" tries to raise it to 9.99 and then to
		// delete the row.
		saved[15] = "9.99";
		post("TranslationContractListServlet", saved);
		post("TranslationContractListServlet", "deleteTranslationCompetence", competence, "chosenContractPerspective", "Kompetencje");
		login("hetman", "hetman");
		get("TranslationContractList.jsp?offset=0");
		// After both attempts the competence is still listed with its original price of 0.05 PLN.
		assertPage("TranslationContractList.jsp", "name=\"translationCompetenceList\" value=\"" + competence + "\"", "0.05 PLN");
		String[] account = {"confirmUserAccountChanges", "", "userName", "Jan", "userSurname", "Kowalski", "userEmail", "jan@localhost",
			"languageId", "4", "interfaceLanguageCode", "pl", "newPassword1", "a", "newPassword2", "b", "chosenContractPerspective", "Kompetencje"};
		// The two new passwords differ, so the page must show E0058 while still showing the saved
		// surname.
		post("TranslationContractListServlet", account);
		assertPage("TranslationContractList.jsp", "E0058", "Kowalski");
		// the contract's template opens in the document view, from the dictionary view too
		post("FrameServlet", "updatePerspective2", "");
		get("TranslationContractList.jsp?offset=0");
		post("TranslationContractListServlet", "viewContractTemplate1", "", "translationContractTemplateId", "1",
				"translationContractTemplateNr", "0", "chosenContractPerspective", "Kompetencje");
		// the template, the default document, holds no units
		assertPage("UserPanel.jsp", "0&ndash;0 / 0");
	}

	@Test
	public void test09OrderTranslationTaskAndFollowIt() throws Exception {
		login("admin", "admin");
		// The admin gets W0012 on OrderedTaskList.jsp instead of a new row.
		post("OrderedTranslationTaskListServlet", "addTask", "");
		assertPage("OrderedTaskList.jsp", "W0012");
		login("hetman", "hetman");
		post("FrameServlet", "updatePerspective5", "");
		post("OrderedTranslationTaskListServlet", "addTask", "");
		// The new row's id is read from its documentId field name and kept in orderedTask for
		// test11; the first option of its competence list is the one chosen.
		String task = orderedTask = find("name=\"documentId(\\d+)\"", last.body());
		String competence = find("name=\"translationCompetence" + task + "\">\\s*<option value=\"(\\d+)\"", last.body());
		// the unsaved row has no document yet; another session of the same user lists it
		HttpClient first = client;
		login("hetman", "hetman");
		get("OrderedTaskList.jsp");
		assertPage("OrderedTaskList.jsp", "value=\"" + task + "\"></td>");
		// Goes back to the first session, which owns the unsaved row, before saving it.
		client = first;
		post("OrderedTranslationTaskListServlet", "save", "", "documentId" + task, "3", "translationCompetence" + task,
				competence, "requiredCompletionTime" + task, "31.12.2030");
		// Saving with document 3 and a competence estimates the task, which shows the status
		// ESTIMATED and the required date.
		assertPage("OrderedTaskList.jsp", "<td class=\"status\">ESTIMATED</td>", "31.12.2030");
		post("OrderedTranslationTaskListServlet", "confirmTask", "", "orderedTaskList", task, "selected" + task, "on");
		assertPage("OrderedTaskList.jsp", "<td class=\"status\">");
		// Confirming moves the task off ESTIMATED; the exact next status is not checked.
		assertFalse(last.body().contains("<td class=\"status\">ESTIMATED"));
	}

	@Test
	public void test10RoutingRules() throws Exception {
		login("hetman", "hetman");
		post("FrameServlet", "updatePerspective4", "");
		post("SettingsServlet", "insertTranslationCompetenceSelector", "");
		// The new selector's id is read from the checkbox list; its competence is the first option
		// offered for that row.
		String id = find("name=\"translationCompetenceSelectorList\" value=\"(\\d+)\"", last.body());
		post("SettingsServlet", "save", "", "documentFormat" + id, "pl.draberix.hetman.ext.core.TxtImporter",
				"translationCompetenceSelectorSrcUrlPattern" + id, "*.txt", "translationCompetence" + id,
				find("name=\"translationCompetence" + id + "\">\\s*<option value=\"(\\d+)\"", last.body()),
				"translationCompetenceSelectorCategory" + id, "news", "autoconfirm" + id, "true", "intermediateUpdates" + id, "false");
		// The importer class shows as txt and autoconfirm true as Tak.
		assertPage("Settings.jsp", "<td>txt</td><td>*.txt</td>", "<td>news</td><td>Tak</td>");
		post("SettingsServlet", "deactivate", "", "translationCompetenceSelectorList", id, "selected" + id, "on", "selectorsOnPage", "1");
		// find asserts that at least one deactivated cell is present after deactivation.
		find("<td class=\"deactivated\">([^<]+)</td>", last.body());
	}

	/**
	 * The task ordered above wants standard quality, so after machine translation an editing step
	 * waits for an editor of the globalizator: the scheduler gives it to the editor (his competence
	 * graded 100, at least the task's minimum grade 0), who executes it, edits a Polish variant and
	 * completes it.
	 */
	@Test
	public void test11EditorTodoList() throws Exception {
		// Reads the competence of the task ordered in test09, so this test needs that task id.
		TranslationCompetence ordered = TranslationRequestFacade.getInstance().selectTranslationTask(Long.valueOf(orderedTask)).getTranslationCompetence();
		TranslationContract contract = new TranslationContract(ordered.getTranslationContract().getContractTemplate(), Const.GLOBALIZATOR_ID,
				AuthorizationFacade.getInstance().selectUser("hetman").getId(), ordered.getTranslationContract().getPriceEstimationModel(), new Date(), new Date(), new Date(), null, null);
		// The contract links the globalizator with the user hetman and reuses the ordered
		// contract's template and price model.
		TranslationContractDAO.getInstance().insertTranslationContract(contract);
		TranslationRequestFacade.getInstance().insertTranslationCompetence(new TranslationCompetence(new Date(), ordered.getSrcLanguageId(), ordered.getSrcQualityLevel(),
				ordered.getTrgLanguageId(), ordered.getTrgQualityLevel(), ordered.getContext(), TaskType.TRANSLATE, contract, ordered.getPricePerUnit(), 0d, null, 100d));
		login("hetman", "hetman");
		for (int i = 0; i < 90 && !get("TodoListServlet").contains("todoListSelectTaskId"); i++) {
			Thread.sleep(1000);
		}
		assertTrue(last.body(), last.body().contains("en-US&rarr;pl") && last.headers().firstValue("Content-Type").get().startsWith("text/xml"));
		String task = find("name=\"todoListSelectTaskId\" value=\"(\\d+)\"", last.body());
		// another user can not select the task and execute it
		login("at", "at");
		post("FrameServlet", "todoListSelectTaskId", task);
		post("FrameServlet", "executeTranslationTask", "");
		// The task must not reach EXECUTED after the user "at" selects it and asks to execute it.
		assertNotEquals(TaskStatus.EXECUTED, TranslationRequestFacade.getInstance().selectTranslationTask(Long.valueOf(task)).getTaskStatus());
		login("hetman", "hetman");
		post("FrameServlet", "todoListSelectTaskId", task);
		post("FrameServlet", "executeTranslationTask", "");
		assertPage("UserPanel.jsp", "<tbody id=\"todoList\">", "selectTask", "The weather is nice today.");
		// The variant id comes from the edit link that follows the first [pl] label in the
		// executed task's page.
		post("VariantEdit.jsp", "variantId", find("(?s)\\[pl\\][^<]*<small>.*?VariantEdit.jsp\\?variantId=(\\d+)", last.body()), "segment", "Dziś jest piękna pogoda.");
		post("FrameServlet", "completeTranslationTask", "");
		assertTrue(last.body(), last.body().matches("(?s).*\\[pl\\] Dziś jest piękna pogoda\\.\\s*<small>\\(Standardowa.*"));
		assertFalse(get("TodoListServlet").contains("todoListSelectTaskId"));
	}

	@Test
	public void test12TranslatorAboutAndLogout() throws Exception {
		login("hetman", "hetman");
		// A blank text must not be translated; the page asks for text instead.
		post("Translator.jsp", "text", " ", "sourceLanguageId", "3", "targetLanguageId", "4");
		assertPage("Translator.jsp", "Wpisz tekst");
		// The sentence pair imported and aligned earlier is found in the memory, so no machine
		// translation is needed.
		post("Translator.jsp", "text", "Kot śpi.", "sourceLanguageId", "4", "targetLanguageId", "3");
		assertPage("Translator.jsp", "<p class=\"translation\">The cat sleeps.</p>");
		// a sentence that is not in the memory goes to Translatica, which knows the glossary's word
		UnitFilter glossary = new UnitFilter();
		glossary.setDocumentTypeId(DocumentType.DICTIONARY.getId());
		new P5ComponentFactory(translatica).createAddLexemComponent("enpl").addLexem("river", "rzeka",
				TranslationMemoryFacade.getInstance().selectUnitList(glossary, 0, 1).get(0).getId().toString(), null);
		post("Translator.jsp", "text", "The river is cold.", "sourceLanguageId", "3", "targetLanguageId", "4");
		assertPage("Translator.jsp", "<p class=\"translation\">The rzeka is cold.</p>");
		get("About.jsp");
		// The About page must show a version starting with 1.
		assertPage("About.jsp", "Wersja 1.");
		post("FrameServlet", "logout", "");
		assertPage("index.jsp", "name=\"password\"");
		get("UserPanel.jsp");
		assertPage("index.jsp");
	}
}
