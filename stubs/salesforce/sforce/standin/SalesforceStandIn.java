// Stands in for Salesforce: an HTTPS server on 127.0.0.1:443 with TLS, sessions and the routing to the APIs.
package sforce.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SalesforceStandIn {
	static final String HOST = "https://localhost", PARTNER_NS = "urn:partner.soap.sforce.com", METADATA_NS = "http://soap.sforce.com/2006/04/metadata";
	static final String SERVER_URL = HOST + "/services/Soap/u/45.0/" + Org.ORG_ID, METADATA_URL = HOST + "/services/Soap/m/45.0/" + Org.ORG_ID;
	private static SalesforceStandIn running;

	Org org = new Org();
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final PartnerApi partner = new PartnerApi(this);
	private final MetadataApi metadata = new MetadataApi(this);
	private final RestApi rest = new RestApi(this);
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private ExecutorService executor;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Salesforce stand-in listening on " + HOST + ":443 (login " + Org.USER + ")");
	}

	/** Starts the server once; later calls return the running instance. */
	public static synchronized SalesforceStandIn start() throws Exception {
		if (running == null) {
			SalesforceStandIn s = new SalesforceStandIn();
			s.listen();
			running = s;
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.executor.shutdownNow();
			running = null;
		}
	}

	/** Ends every session: the next call with an old session id fails with INVALID_SESSION_ID. */
	public void expireSessions() {
		// Sessions end only here or through reset, unlike Salesforce, where a session also times
		// out after a period of inactivity; an id from newSession stays valid until one of these
		// is called.
		sessions.clear();
	}

	/** Puts the org back to its seed data and ends every session. */
	public void reset() {
		synchronized (this) {
			org = new Org();
		}
		expireSessions();
	}

	private void listen() throws Exception {
		File dir = new File(System.getProperty("standin.dir", "target/standin"));
		File ks = new File(dir, "keystore.p12"), ts = new File(dir, "truststore.p12"), cer = new File(dir, "localhost.cer");
		if (!ks.exists() || !ts.exists()) {
			dir.mkdirs();
			ks.delete();
			ts.delete();
			keytool("-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
					"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
			keytool("-exportcert", "-rfc", "-alias", "localhost", "-keystore", ks.getPath(), "-storepass", "changeit", "-file", cer.getPath());
			keytool("-importcert", "-noprompt", "-alias", "localhost", "-file", cer.getPath(), "-keystore", ts.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	private static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + out);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			InputStream in = ex.getRequestBody();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
				in = new GZIPInputStream(in);
			byte[] body = in.readAllBytes();
			String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
			if (path.startsWith("/services/Soap/m/") && "wsdl".equalsIgnoreCase(ex.getRequestURI().getRawQuery()))
				metadata.wsdl(ex);
			else if (path.startsWith("/services/Soap/u/"))
				soap(ex, body, PARTNER_NS);
			else if (path.startsWith("/services/Soap/m/"))
				soap(ex, body, METADATA_NS);
			else
				rest.handle(ex, path, body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, byte[] body, String ns) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Element env = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element header = child(env, "Header"), call = children(child(env, "Body")).get(0);
		String op = call.getLocalName(), xml;
		int status = 200;
		try {
			synchronized (this) {
				// SOAP calls run one at a time under this lock, unlike Salesforce, which serves
				// concurrent calls in parallel.
				xml = ns.equals(PARTNER_NS) ? partner.handle(op, call, header) : metadata.handle(op, call, header);
			}
		} catch (Org.Fault f) {
			status = 500;
			String fns = ns.equals(PARTNER_NS) ? "urn:fault.partner.soap.sforce.com" : METADATA_NS;
			StringBuilder sb = new StringBuilder("<soapenv:Fault xmlns:sf=\"" + fns + "\"><faultcode>sf:" + f.code + "</faultcode>");
			el(sb, "faultstring", f.code + ": " + f.getMessage());
			if (ns.equals(PARTNER_NS)) {
				sb.append("<detail><sf:").append(f.kind).append(" xsi:type=\"sf:").append(f.kind).append("\">");
				el(sb, "sf:exceptionCode", f.code);
				el(sb, "sf:exceptionMessage", f.getMessage());
				sb.append("</sf:").append(f.kind).append("></detail>");
			}
			xml = sb.append("</soapenv:Fault>").toString();
		}
		send(ex, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\""
				+ ns + "\"" + (ns.equals(PARTNER_NS) ? " xmlns:sf=\"urn:sobject.partner.soap.sforce.com\"" : "")
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soapenv:Body>" + xml + "</soapenv:Body></soapenv:Envelope>");
	}

	void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.toLowerCase().contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (OutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(data);
			}
			data = bo.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}

	String newSession() {
		byte[] b = new byte[48];
		random.nextBytes(b);
		String sid = Org.ORG_ID.substring(0, 15) + "!" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
		sessions.put(sid, org.userId);
		return sid;
	}

	boolean live(String sid) {
		return sid != null && sessions.containsKey(sid);
	}

	void checkSession(String sid) {
		if (!live(sid))
			throw new Org.Fault("UnexpectedErrorFault", "INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session");
	}

	static List<Element> children(Node e) {
		List<Element> out = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				out.add((Element) n);
		return out;
	}

	static List<Element> children(Node e, String local) {
		List<Element> out = children(e);
		out.removeIf(c -> !c.getLocalName().equals(local));
		return out;
	}

	static Element child(Node e, String local) {
		List<Element> l = children(e, local);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Text of the first child with that local name; null when absent or nil. */
	static String text(Node e, String local) {
		Element c = child(e, local);
		return c == null || nil(c) ? null : c.getTextContent();
	}

	static boolean nil(Element e) {
		return "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static StringBuilder el(StringBuilder sb, String name, Object value) {
		if (value == null)
			return sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
		return sb.append('<').append(name).append('>').append(esc(value.toString())).append("</").append(name).append('>');
	}
}
