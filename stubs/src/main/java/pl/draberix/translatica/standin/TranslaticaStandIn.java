/*
 * Stand-in written by us for the Translatica machine-translation server, which can't be had. It is
 * NOT a translation engine: it keeps the components, properties and lexemes its clients set and
 * answers a text by replacing the words that have a lexeme of the component's direction and
 * package with the lexeme's target word; every other word passes through unchanged. It speaks the
 * SOAP wire format of the program's Axis client components.soapcomponentgatet5.TranslaticaStub
 * (SOAP 1.1, RPC/encoded, namespace urn:draberix.pl/Translatica, unqualified parts).
 *
 * Run: java -cp stubs/target/classes pl.draberix.translatica.standin.TranslaticaStandIn [address]
 * (default http://localhost:8105, the translatica.address1 of hetman.properties).
 */
package pl.draberix.translatica.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server: one HTTP context, one SOAP operation per request.
 * <p>
 * Components are created by type ("tt" translates, "td.lexeme.builder" adds lexemes,
 * "td.&lt;direction&gt;.hetman.rw.dictionary" removes them) and keep every property written to
 * them. A lexeme is added by reading td.lexeme.builder.hetman.insert after writing T5.DIRECTION,
 * td.lexeme.builder.word, td.lexeme.builder.target.word and td.lexeme.builder.hetman.package; the
 * answer is its id. It is removed by reading T5.LEXICON.EDITOR.lexeme.remove after writing its id
 * to T5.LEXICON.EDITOR.lexeme. A "tt" component answers reading T5.TEXT.channel with the
 * translation of the text last written there, using the lexemes of its T5.DIRECTION for the package
 * named in T5.DISTRIBUTOR.setting (SQLITE3.DICTIONARY.package).
 * Exit codes: 0 done, 1 no such component, 2 no such property, 3 no such lexeme, 4 incomplete
 * lexeme.
 */
public class TranslaticaStandIn {

	public static final String DEFAULT_ADDRESS = "http://localhost:8105";

	private static final String NAMESPACE = "urn:draberix.pl/Translatica";

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static final String CHANNEL = "T5.TEXT.channel";

	private static final Pattern PACKAGE = Pattern.compile("SQLITE3\\.DICTIONARY\\.package,([^)]*)\\)");

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private final HttpServer server;

	private final Map<Long, Map<String, String>> components = new HashMap<Long, Map<String, String>>();

	private final Map<Long, String[]> lexemes = new LinkedHashMap<Long, String[]>();

	private long lastComponent = 0;

	private long lastLexeme = 0;

	/**
	 * Listens on the host and port of the address; port 0 takes a free one.
	 */
	public TranslaticaStandIn(final String address) throws IOException {
		URI uri = URI.create(address);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(final String[] args) throws IOException {
		TranslaticaStandIn standIn = new TranslaticaStandIn(args.length > 0 ? args[0] : DEFAULT_ADDRESS);
		standIn.start();
		System.out.println("Translatica stand-in listening on " + standIn.server.getAddress());
	}

	private void handle(final HttpExchange exchange) throws IOException {
		byte[] answer;
		int status = 200;
		try {
			Element operation = readOperation(exchange.getRequestBody());
			Map<String, String> in = new HashMap<String, String>();
			for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element part = (Element) n;
					in.put(part.getLocalName(), "true".equals(part.getAttributeNS(XSI, "nil")) ? null : part.getTextContent());
				}
			}
			String name = operation.getLocalName();
			Object[][] out;
			synchronized (this) {
				out = call(name, in);
			}
			answer = response(name, out);
		} catch (Exception e) {
			status = 500;
			answer = fault(e.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static Element readOperation(final InputStream body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(body).getDocumentElement();
		Element operation = firstElement(envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Body").item(0));
		if (operation == null || !NAMESPACE.equals(operation.getNamespaceURI())) {
			throw new IllegalArgumentException("No operation of " + NAMESPACE + " in the request");
		}
		return operation;
	}

	private static Element firstElement(final Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Runs one operation; returns its output parts as {name, xsd type, value}.
	 */
	private Object[][] call(final String operation, final Map<String, String> in) {
		if (operation.equals("createComponent")) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("workSpaceName", in.get("workSpaceName"));
			components.put(++lastComponent, properties);
			return new Object[][] {{"component", "integer", lastComponent}, {"exitCode", "integer", 0}};
		}
		if (operation.equals("simpleTranslate")) {
			return new Object[][] {{"textOut", "string", translate(in.get("textIn"), in.get("lngDirection"), null)}, {"exitCode", "integer", 0}};
		}
		Map<String, String> component = components.get(Long.valueOf(in.get("component")));
		if (operation.equals("deleteComponent")) {
			return exitCode(components.remove(Long.valueOf(in.get("component"))) == null ? 1 : 0);
		}
		if (component == null) {
			return operation.startsWith("write") ? exitCode(1) : new Object[][] {{"value", "string", ""}, {"exitCode", "integer", 1}};
		}
		if (operation.equals("writeProperty")) {
			component.put(in.get("property"), in.get("value"));
			return exitCode(0);
		}
		if (operation.equals("writePropertyText")) {
			component.put(in.get("textPropertyName"), in.get("textPropVal"));
			return exitCode(0);
		}
		if (operation.equals("hasProperty")) {
			return new Object[][] {{"result", "integer", component.containsKey(in.get("propName")) ? 1 : 0}, {"exitCode", "integer", 0}};
		}
		if (operation.equals("readProperty") || operation.equals("readPropertyText")) {
			return read(component, in.get("property"));
		}
		throw new IllegalArgumentException("Unknown operation " + operation);
	}

	private static Object[][] exitCode(final int code) {
		return new Object[][] {{"exitCode", "integer", code}};
	}

	private Object[][] read(final Map<String, String> component, final String property) {
		String value = null;
		int code = 0;
		if (property.equals("td.lexeme.builder.hetman.insert")) {
			String word = component.get("td.lexeme.builder.word");
			String target = component.get("td.lexeme.builder.target.word");
			if (word == null || target == null || words(word).isEmpty()) {
				code = 4;
			} else {
				lexemes.put(++lastLexeme, new String[] {component.get("T5.DIRECTION"), component.get("td.lexeme.builder.hetman.package"), word, target});
				value = String.valueOf(lastLexeme);
			}
		} else if (property.equals("T5.LEXICON.EDITOR.lexeme.remove")) {
			String id = component.get("T5.LEXICON.EDITOR.lexeme");
			code = id != null && id.matches("\\d+") && lexemes.remove(Long.valueOf(id)) != null ? 0 : 3;
		} else if (property.equals(CHANNEL) && component.containsKey(CHANNEL)) {
			Matcher setting = PACKAGE.matcher(String.valueOf(component.get("T5.DISTRIBUTOR.setting")));
			value = translate(component.get(CHANNEL), component.get("T5.DIRECTION"), setting.find() ? setting.group(1).trim() : "null");
		} else if (component.containsKey(property)) {
			value = component.get(property);
		} else {
			code = 2;
		}
		return new Object[][] {{"value", "string", value == null ? "" : value}, {"exitCode", "integer", code}};
	}

	/**
	 * Replaces, from left to right, the longest run of words that is the word of a lexeme of the
	 * direction, compared without case; the text between the words is kept. A lexeme counts when it
	 * has no package or the package asked for is its package or below it ("a/b" is below "a"); with
	 * no package asked for (simpleTranslate) every lexeme of the direction counts.
	 */
	private String translate(final String text, final String direction, final String packageName) {
		if (text == null) {
			return "";
		}
		List<String[]> usable = new ArrayList<String[]>();
		for (String[] lexeme : lexemes.values()) {
			if (lexeme[0] != null && lexeme[0].equals(direction) && (packageName == null || lexeme[1] == null
					|| packageName.equals(lexeme[1]) || packageName.startsWith(lexeme[1] + "/"))) {
				usable.add(lexeme);
			}
		}
		List<int[]> spans = new ArrayList<int[]>();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			spans.add(new int[] {m.start(), m.end()});
		}
		StringBuilder result = new StringBuilder();
		int copied = 0;
		for (int i = 0; i < spans.size();) {
			String[] best = null;
			int bestLength = 0;
			for (String[] lexeme : usable) {
				List<String> words = words(lexeme[2]);
				if (words.size() > bestLength && i + words.size() <= spans.size() && matches(text, spans, i, words)) {
					best = lexeme;
					bestLength = words.size();
				}
			}
			if (best == null) {
				i++;
				continue;
			}
			result.append(text, copied, spans.get(i)[0]).append(best[3]);
			copied = spans.get(i + bestLength - 1)[1];
			i += bestLength;
		}
		return result.append(text.substring(copied)).toString();
	}

	private static boolean matches(final String text, final List<int[]> spans, final int from, final List<String> words) {
		for (int j = 0; j < words.size(); j++) {
			int[] span = spans.get(from + j);
			if (!text.substring(span[0], span[1]).toLowerCase(Locale.ROOT).equals(words.get(j))) {
				return false;
			}
		}
		return true;
	}

	private static List<String> words(final String text) {
		List<String> words = new ArrayList<String>();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			words.add(m.group().toLowerCase(Locale.ROOT));
		}
		return words;
	}

	private static byte[] response(final String operation, final Object[][] parts) {
		StringBuilder body = new StringBuilder("<ns:").append(operation).append("Response>");
		for (Object[] part : parts) {
			body.append('<').append(part[0]).append(" xsi:type=\"xsd:").append(part[1]).append("\">")
					.append(escape(String.valueOf(part[2]))).append("</").append(part[0]).append('>');
		}
		body.append("</ns:").append(operation).append("Response>");
		return envelope(body.toString());
	}

	private static byte[] fault(final String message) {
		return envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escape(message)
				+ "</faultstring></SOAP-ENV:Fault>");
	}

	private static byte[] envelope(final String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"" + XSI + "\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ns=\"" + NAMESPACE + "\">"
				+ "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
