// Stands in for Salesforce: OAuth, identity, REST query, Bulk API 1.0, report export, report page and analytics describe.
package sforce.standin;

import static sforce.standin.SalesforceStandIn.HOST;
import static sforce.standin.SalesforceStandIn.el;
import static sforce.standin.SalesforceStandIn.esc;
import static sforce.standin.SalesforceStandIn.text;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

class RestApi {
	static final String CLIENT_ID = "standin-client", CLIENT_SECRET = "standin-secret", REFRESH_TOKEN = "standin-refresh-token";
	private static final String BULK_NS = "http://www.force.com/2009/06/asyncapi/dataload";
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
	private final SalesforceStandIn s;
	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, Job> jobs = new HashMap<>();

	static class Job {
		String id, op, object, ext, state = "Open", created;
		int chunk;
		final List<Batch> batches = new ArrayList<>();
	}

	static class Batch {
		String id, state = "Completed", message, created;
		int processed, failed;
		final Map<String, String> results = new LinkedHashMap<>();
	}

	RestApi(SalesforceStandIn s) {
		this.s = s;
	}

	void handle(HttpExchange ex, String path, byte[] body) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		boolean isForm = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("x-www-form-urlencoded");
		Map<String, String> q = isForm ? form(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
		q.putAll(form(raw));
		synchronized (s) {
			Org org = s.org;
			String token = token(ex), idUrl = HOST + "/id/" + Org.ORG_ID + "/" + org.userId;
			if (path.equals("/services/oauth2/token"))
				token(ex, q, idUrl);
			else if (path.equals("/services/oauth2/userinfo") || path.startsWith("/id/")) {
				if (!s.live(token))
					s.send(ex, 403, "text/plain", "Bad_OAuth_Token");
				else if (path.startsWith("/id/") && !path.matches("/id/" + Org.ORG_ID.substring(0, 15) + "(AAA)?/" + org.userId.substring(0, 15) + "(\\w{3})?"))
					s.send(ex, 404, "application/json", "[{\"errorCode\":\"NOT_FOUND\",\"message\":\"The requested resource does not exist\"}]");
				else
					identity(ex, path.startsWith("/id/"), idUrl);
			} else if (path.matches("/services/data/v[\\d.]+/query/?"))
				query(ex, token, q.get("q"));
			else if (path.matches("/services/data/v[\\d.]+/analytics/reports/\\w+(/describe)?"))
				describe(ex, token, path.replaceAll(".*/reports/(\\w+).*", "$1"));
			else if (path.startsWith("/services/async/"))
				bulk(ex, token, path.replaceFirst("/services/async/[\\d.]+/", "").split("/"), body);
			else if (path.matches("/\\w{15}(\\w{3})?"))
				report(ex, token, path.substring(1), q);
			else
				s.send(ex, 404, "application/json", "[{\"errorCode\":\"NOT_FOUND\",\"message\":\"The requested resource does not exist\"}]");
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text != null && !text.isEmpty())
			for (String kv : text.split("&")) {
				int eq = kv.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	/** The session id of a request: OAuth bearer header, X-SFDC-Session or the sid cookie. */
	private static String token(HttpExchange ex) {
		for (String h : new String[] { "Authorization", "X-SFDC-Session" }) {
			String v = ex.getRequestHeaders().getFirst(h);
			if (v != null)
				return v.replaceFirst("^(?i)(Bearer|OAuth)\\s+", "");
		}
		for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String p : c.split(";"))
				if (p.trim().startsWith("sid="))
					return p.trim().substring(4);
		return null;
	}

	private void token(HttpExchange ex, Map<String, String> f, String idUrl) throws IOException {
		String grant = f.get("grant_type"), secret = f.get("client_secret"), error = null;
		if (!CLIENT_ID.equals(f.get("client_id")))
			error = "invalid_client_id\",\"error_description\":\"client identifier invalid";
		else if ("password".equals(grant) ? !CLIENT_SECRET.equals(secret) : secret != null && !secret.isEmpty() && !CLIENT_SECRET.equals(secret))
			error = "invalid_client\",\"error_description\":\"invalid client credentials";
		else if ("password".equals(grant) ? !Org.USER.equalsIgnoreCase(f.get("username")) || !(Org.PASSWORD + Org.TOKEN).equals(f.get("password"))
				: "refresh_token".equals(grant) && !REFRESH_TOKEN.equals(f.get("refresh_token")))
			error = "invalid_grant\",\"error_description\":\"" + (grant.equals("password") ? "authentication failure" : "expired access/refresh token");
		else if (!"password".equals(grant) && !"refresh_token".equals(grant))
			error = "unsupported_grant_type\",\"error_description\":\"grant type not supported";
		if (error != null) {
			s.send(ex, 400, "application/json", "{\"error\":\"" + error + "\"}");
			return;
		}
		// The token response here has no signature field, whereas Salesforce includes one
		// alongside access_token, instance_url, id, token_type and issued_at.
		ObjectNode o = json.createObjectNode().put("access_token", s.newSession()).put("instance_url", HOST).put("id", idUrl).put("token_type", "Bearer")
				.put("issued_at", String.valueOf(System.currentTimeMillis())).put("scope", "api refresh_token");
		s.send(ex, 200, "application/json", o.toString());
	}

	private void identity(HttpExchange ex, boolean id, String idUrl) throws IOException {
		Org.Rec u = s.org.byId(s.org.userId);
		String rest = HOST + "/services/data/v{version}/";
		ObjectNode o = json.createObjectNode();
		if (id)
			o.put("id", idUrl).put("asserted_user", true).put("user_id", u.id).put("organization_id", Org.ORG_ID).put("username", (String) u.get("Username"))
					.put("display_name", (String) u.get("Name")).put("active", true).put("user_type", "STANDARD").put("language", "en_US").put("utcOffset", 0);
		else
			o.put("sub", idUrl).put("user_id", u.id).put("organization_id", Org.ORG_ID).put("preferred_username", (String) u.get("Username")).put("name", (String) u.get("Name"));
		// Locale, zoneinfo and utcOffset are fixed here at en_US, GMT and 0, whereas Salesforce
		// reports the user's own locale and time zone settings.
		o.put("email", (String) u.get("Email")).put("locale", "en_US").put("zoneinfo", "GMT");
		o.putObject("urls").put("enterprise", HOST + "/services/Soap/c/{version}/" + Org.ORG_ID).put("metadata", HOST + "/services/Soap/m/{version}/" + Org.ORG_ID)
				.put("partner", HOST + "/services/Soap/u/{version}/" + Org.ORG_ID).put("rest", rest).put("sobjects", rest + "sobjects/").put("query", rest + "query/")
				.put("profile", HOST + "/" + u.id);
		s.send(ex, 200, "application/json", o.toString());
	}

	private void query(HttpExchange ex, String token, String soql) throws IOException {
		if (!s.live(token)) {
			s.send(ex, 401, "application/json", "[{\"message\":\"Session expired or invalid\",\"errorCode\":\"INVALID_SESSION_ID\"}]");
			return;
		}
		try {
			Soql q = Soql.parse(s.org, soql);
			List<Org.Rec> rows = q.run(false);
			// done is always true and every row goes out in one response, whereas Salesforce
			// splits large results into pages and gives a nextRecordsUrl for the rest.
			ObjectNode o = json.createObjectNode().put("totalSize", rows.size()).put("done", true);
			ArrayNode records = o.putArray("records");
			for (Org.Rec r : q.count ? List.<Org.Rec>of() : rows)
				record(records.addObject(), r, q.items);
			s.send(ex, 200, "application/json", o.toString());
		} catch (Org.Fault f) {
			s.send(ex, 400, "application/json", json.createArrayNode().add(json.createObjectNode().put("message", f.getMessage()).put("errorCode", f.code)).toString());
		}
	}

	private void record(ObjectNode o, Org.Rec r, List<Soql.Item> items) {
		// The attributes url always uses v45.0 whatever version the request path named, whereas
		// Salesforce echoes the API version of the request.
		o.putObject("attributes").put("type", r.type.name).put("url", "/services/data/v45.0/sobjects/" + r.type.name + "/" + r.id);
		for (Soql.Item i : items) {
			Object v = i.kids == null ? r.get(i.name) : s.org.byId(r.get(i.f.name));
			if (v instanceof Org.Rec)
				record(o.putObject(i.name), (Org.Rec) v, i.kids);
			else if (v instanceof Boolean)
				o.put(i.name, (Boolean) v);
			else if (v instanceof BigDecimal && i.f.type.equals("int"))
				o.put(i.name, ((BigDecimal) v).longValue());
			else if (v instanceof BigDecimal)
				o.put(i.name, ((BigDecimal) v).doubleValue());
			else
				o.put(i.name, Org.lex(v, i.f));
		}
	}

	private void describe(HttpExchange ex, String token, String id) throws IOException {
		Org.Rec r = s.org.byId(id);
		if (!s.live(token))
			s.send(ex, 401, "application/json", "[{\"message\":\"Session expired or invalid\",\"errorCode\":\"INVALID_SESSION_ID\"}]");
		else if (r == null || !r.type.name.equals("Report"))
			s.send(ex, 404, "application/json", "[{\"errorCode\":\"NOT_FOUND\",\"message\":\"The requested resource does not exist\"}]");
		else {
			String[] def = s.org.reports.get(r.id);
			ObjectNode o = json.createObjectNode(), meta = o.putObject("reportMetadata"), ext = o.putObject("reportExtendedMetadata");
			meta.put("id", r.id).put("name", (String) r.get("Name")).put("developerName", (String) r.get("DeveloperName"))
					.put("reportFormat", ((String) r.get("Format")).replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
			ArrayNode cols = meta.putArray("detailColumns");
			ext.putObject("aggregateColumnInfo").putObject("RowCount").put("label", "Record Count").put("dataType", "int");
			ObjectNode detail = ext.putObject("detailColumnInfo");
			ext.putObject("groupingColumnInfo");
			if (def != null) {
				Soql q = Soql.parse(s.org, def[0]);
				for (int i = 0; i < q.paths.size(); i++) {
					Org.Field[] p = q.paths.get(i);
					String key = (p.length > 1 ? p[0].relationshipName : q.type.name).toUpperCase() + "." + p[p.length - 1].name.toUpperCase();
					cols.add(key);
					String type = p[p.length - 1].type;
					detail.putObject(key).put("label", def[1].split("\\|")[i]).put("dataType", type.equals("datetime") ? "date" : type.equals("reference") ? "id" : type);
				}
			}
			s.send(ex, 200, "application/json", o.toString());
		}
	}

	/** The report's parameter page (a form) or, with export=1, its rows as CSV computed from the org. */
	private void report(HttpExchange ex, String token, String id, Map<String, String> params) throws IOException {
		Org.Rec r = s.org.byId(id);
		String[] def = r == null ? null : s.org.reports.get(r.id);
		if (!s.live(token)) {
			s.send(ex, 200, "text/html", "<html><body>Your session has expired. <a href=\"https://login.salesforce.com/?startURL=%2F" + id + "\">Log in</a></body></html>");
			return;
		}
		if (r == null || !r.type.name.equals("Report")) {
			s.send(ex, 404, "text/html", "<html><body>Data Not Available</body></html>");
			return;
		}
		Soql q = def == null ? null : Soql.parse(s.org, def[0]);
		if (!"1".equals(params.get("export"))) {
			StringBuilder sb = new StringBuilder("<html><head><title>").append(esc((String) r.get("Name"))).append("</title></head><body><form action=\"/").append(r.id)
					.append("\" method=\"post\">");
			if (def != null && def.length > 2) {
				sb.append("<input type=\"hidden\" name=\"colDt\" value=\"").append(esc(params.getOrDefault("colDt", def[2]))).append("\">");
				for (String[] p : new String[][] { { "sdate", "Start Date" }, { "edate", "End Date" } })
					sb.append("<label for=\"").append(p[0]).append("\">").append(p[1]).append("</label><input type=\"text\" name=\"").append(p[0]).append("\" value=\"")
							.append(esc(params.getOrDefault(p[0], ""))).append("\">");
				String name = def[3].toLowerCase(), chosen = params.getOrDefault(name, "");
				TreeSet<String> choices = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
				for (Org.Rec row : q.run(false))
					if (row.get(def[3]) != null)
						choices.add((String) row.get(def[3]));
				sb.append("<label for=\"").append(name).append("\">").append(def[1].split("\\|")[q.labels.indexOf(def[3])]).append("</label><select name=\"").append(name)
						.append("\"><option value=\"\"").append(chosen.isEmpty() ? " selected" : "").append(">All</option>");
				for (String c : choices)
					sb.append("<option value=\"").append(esc(c)).append('"').append(c.equalsIgnoreCase(chosen) ? " selected" : "").append('>').append(esc(c)).append("</option>");
				sb.append("</select>");
			}
			s.send(ex, 200, "text/html", sb.append("</form></body></html>").toString());
			return;
		}
		if (def == null) {
			s.send(ex, 200, "text/html", "<html><body>Reports of format " + r.get("Format") + " cannot be exported as CSV.</body></html>");
			return;
		}
		List<Org.Rec> rows = q.run(false);
		if (def.length > 2) {
			LocalDate from, to;
			Org.Field[] p;
			try {
				from = date(params.get("sdate"));
				to = date(params.get("edate"));
				p = q.path(params.getOrDefault("colDt", def[2]));
			} catch (RuntimeException x) {
				s.send(ex, 200, "text/html", "<html><body>Error: Invalid Date or column</body></html>");
				return;
			}
			String chosen = params.getOrDefault(def[3].toLowerCase(), "");
			rows.removeIf(row -> {
				Object v = q.get(row, p);
				LocalDate d = v instanceof Instant ? ((Instant) v).atZone(ZoneOffset.UTC).toLocalDate() : (LocalDate) v;
				return from != null && (d == null || d.isBefore(from)) || to != null && (d == null || d.isAfter(to))
						|| !chosen.isEmpty() && !chosen.equalsIgnoreCase(String.valueOf(row.get(def[3])));
			});
		}
		// The CSV holds only the header row and the data rows, whereas a Salesforce report export
		// appends trailing footer lines after the data.
		StringBuilder csv = new StringBuilder();
		line(csv, List.of(def[1].split("\\|")));
		for (Org.Rec row : rows) {
			List<String> cells = new ArrayList<>();
			for (Org.Field[] p : q.paths) {
				Object v = q.get(row, p);
				cells.add(v instanceof Instant ? US_DATE.format(((Instant) v).atZone(ZoneOffset.UTC)) : v instanceof LocalDate ? US_DATE.format((LocalDate) v) : Org.lex(v, p[p.length - 1]));
			}
			line(csv, cells);
		}
		s.send(ex, 200, "text/csv; charset=UTF-8", csv.toString());
	}

	private static LocalDate date(String s) {
		if (s == null || s.isEmpty())
			return null;
		if (!s.contains("/"))
			return LocalDate.parse(s);
		String[] p = s.split("/");
		int y = Integer.parseInt(p[2]);
		return LocalDate.of(y < 100 ? 2000 + y : y, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
	}

	private static void line(StringBuilder sb, List<String> cells) {
		for (int i = 0; i < cells.size(); i++)
			sb.append(i == 0 ? "\"" : ",\"").append(cells.get(i) == null ? "" : cells.get(i).replace("\"", "\"\"")).append('"');
		sb.append('\n');
	}

	private static List<List<String>> csv(String text) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"')
				cell.append(text.charAt(i++));
			else if (c == '"')
				quoted = !quoted;
			else if (quoted || c != ',' && c != '\n' && c != '\r')
				cell.append(c);
			else {
				row.add(cell.toString());
				cell.setLength(0);
				if (c != ',') {
					if (!(row.size() == 1 && row.get(0).isEmpty()))
						rows.add(row);
					row = new ArrayList<>();
				}
			}
		}
		if (cell.length() > 0 || !row.isEmpty()) {
			row.add(cell.toString());
			rows.add(row);
		}
		return rows;
	}

	private void bulk(HttpExchange ex, String token, String[] p, byte[] body) throws IOException {
		Org org = s.org;
		if (!s.live(token)) {
			bulkError(ex, "InvalidSessionId", "Invalid session id");
			return;
		}
		Job j = p.length > 1 ? jobs.get(p[1]) : null;
		Batch b = null;
		if (p.length > 3 && j != null)
			for (Batch x : j.batches)
				b = x.id.equals(p[3]) ? x : b;
		String method = ex.getRequestMethod();
		if (!p[0].equals("job") || j == null && (p.length > 1 || !method.equals("POST"))) {
			bulkError(ex, "InvalidJob", "Unable to find object: " + String.join("/", p));
			return;
		}
		if (p.length > 3 && b == null) {
			bulkError(ex, "InvalidBatch", "Unable to find batch for id: " + p[3]);
			return;
		}
		if (p.length <= 2 && method.equals("POST")) {
			Element info;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				info = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			} catch (Exception x) {
				bulkError(ex, "InvalidXML", "Failed to parse XML. Found invalid XML. " + x.getMessage());
				return;
			}
			if (j == null) {
				j = new Job();
				j.op = text(info, "operation");
				Org.Type t = org.type(text(info, "object"));
				j.ext = text(info, "externalIdFieldName");
				if (t == null || j.op == null || !j.op.matches("insert|update|upsert|delete|hardDelete|query|queryAll") || j.op.equals("upsert") && t.field(j.ext) == null) {
					bulkError(ex, "InvalidJob", t == null ? "Unable to find object: " + text(info, "object") : "Invalid operation or external id field: " + j.op + " " + j.ext);
					return;
				}
				String pk = ex.getRequestHeaders().getFirst("Sforce-Enable-PKChunking");
				if (pk != null && j.op.startsWith("query") && !pk.trim().toLowerCase().startsWith("false"))
					j.chunk = pk.matches("(?i).*chunkSize=\\d+.*") ? Integer.parseInt(pk.replaceAll("(?i).*chunkSize=(\\d+).*", "$1")) : 100000;
				j.object = t.name;
				j.id = org.newId("750");
				j.created = Org.DT.format(org.now());
				jobs.put(j.id, j);
				s.send(ex, 201, "application/xml", jobInfo(j));
				return;
			}
			String state = text(info, "state");
			if (!"Open".equals(j.state) || !"Closed".equals(state) && !"Aborted".equals(state)) {
				bulkError(ex, "InvalidJobState", "Invalid state change from " + j.state + " to " + state);
				return;
			}
			j.state = state;
		}
		if (p.length == 3 && method.equals("POST")) {
			if (!j.state.equals("Open")) {
				bulkError(ex, "InvalidJobState", "Job " + j.id + " is not open");
				return;
			}
			// A batch here is processed inside the POST and returns already Completed or Failed,
			// whereas Salesforce first queues batches and processes them asynchronously, so their
			// state starts as Queued.
			s.send(ex, 201, "application/xml", batchInfo(run(j, new String(body, StandardCharsets.UTF_8)), j, true));
		} else if (p.length == 3)
			s.send(ex, 200, "application/xml", batchList(j));
		else if (p.length == 4)
			s.send(ex, 200, "application/xml", batchInfo(b, j, true));
		else if (p.length == 5 && j.op.startsWith("query")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result-list xmlns=\"" + BULK_NS + "\">");
			for (String rid : b.results.keySet())
				el(sb, "result", rid);
			s.send(ex, 200, "application/xml", sb.append("</result-list>").toString());
		} else if (p.length >= 5 && b.results.containsKey(p.length == 5 ? "" : p[5]))
			s.send(ex, 200, "text/csv; charset=UTF-8", b.results.get(p.length == 5 ? "" : p[5]));
		else if (p.length >= 5)
			bulkError(ex, "InvalidBatch", "Batch results not found: " + String.join("/", p));
		else
			s.send(ex, 200, "application/xml", jobInfo(j));
	}

	/** Runs one batch right away: a query (split into Id ranges under PK chunking) or CSV records to load. */
	private Batch run(Job j, String content) {
		Org org = s.org;
		Batch b = batch(j);
		if (j.op.startsWith("query")) {
			try {
				Soql q = Soql.parse(org, content);
				if (q.count || !q.type.name.equals(j.object))
					throw Soql.malformed(q.count ? "Aggregate Relationships not supported in Batch Query" : "The FROM object must be " + j.object);
				List<Org.Rec> rows = q.run(j.op.equals("queryAll"));
				if (j.chunk <= 0) {
					b.processed = rows.size();
					b.results.put(org.newId("752"), csvRows(q, rows));
					return b;
				}
				b.state = "NotProcessed";
				List<String> ids = new ArrayList<>();
				for (Org.Rec r : org.recs.values())
					if (r.type == q.type && !r.purged)
						ids.add(r.id.substring(0, 15));
				ids.sort(null);
				for (int i = 0; i < ids.size(); i += j.chunk) {
					String lo = ids.get(i), hi = i + j.chunk < ids.size() ? ids.get(i + j.chunk) : null;
					List<Org.Rec> part = new ArrayList<>(rows);
					part.removeIf(r -> r.id.compareTo(lo) < 0 || hi != null && r.id.compareTo(hi) >= 0);
					Batch c = batch(j);
					c.processed = part.size();
					c.results.put(org.newId("752"), csvRows(q, part));
				}
			} catch (Org.Fault f) {
				b.state = "Failed";
				b.message = "InvalidBatch : " + f.getMessage();
			}
			return b;
		}
		// No limit on rows per batch is applied here, whereas Salesforce's Bulk API 1.0 fails a
		// batch that holds more than 10,000 records.
		List<List<String>> rows = csv(content);
		StringBuilder out = new StringBuilder("\"Id\",\"Success\",\"Created\",\"Error\"\n");
		try {
			List<String> head = rows.isEmpty() ? List.of() : rows.get(0);
			for (List<String> row : rows.subList(Math.min(1, rows.size()), rows.size())) {
				Map<String, String> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				List<String> nulls = new ArrayList<>();
				for (int i = 0; i < head.size() && i < row.size(); i++)
					if (row.get(i).equals("#N/A"))
						nulls.add(head.get(i));
					else if (!row.get(i).isEmpty())
						in.put(head.get(i), row.get(i));
				Org.Result r = j.op.matches("delete|hardDelete") ? org.delete(in.get("Id"), j.op.equals("hardDelete"))
						: org.save(j.op.equals("insert") ? "create" : j.op, org.type(j.object), in, nulls, j.ext);
				String err = "";
				for (String[] e : r.errors)
					err += e[0] + ":" + e[1] + ":" + String.join(",", List.of(e).subList(2, e.length)) + " --";
				line(out, List.of(r.errors.isEmpty() ? r.id : "", "" + r.errors.isEmpty(), "" + (r.errors.isEmpty() && r.created), err));
				b.processed++;
				b.failed += r.errors.isEmpty() ? 0 : 1;
			}
			b.results.put("", out.toString());
		} catch (Org.Fault f) {
			b.state = "Failed";
			b.message = "InvalidBatch : " + f.getMessage();
		}
		return b;
	}

	private Batch batch(Job j) {
		Batch b = new Batch();
		b.id = s.org.newId("751");
		b.created = Org.DT.format(s.org.now());
		j.batches.add(b);
		return b;
	}

	private static String csvRows(Soql q, List<Org.Rec> rows) {
		StringBuilder sb = new StringBuilder();
		line(sb, q.labels);
		for (Org.Rec r : rows) {
			List<String> cells = new ArrayList<>();
			for (Org.Field[] p : q.paths)
				cells.add(Org.lex(q.get(r, p), p[p.length - 1]));
			line(sb, cells);
		}
		return sb.toString();
	}

	private String jobInfo(Job j) {
		int done = 0, failed = 0, records = 0, recordsFailed = 0;
		for (Batch b : j.batches) {
			done += b.state.equals("Completed") ? 1 : 0;
			failed += b.state.equals("Failed") ? 1 : 0;
			records += b.processed;
			recordsFailed += b.failed;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><jobInfo xmlns=\"" + BULK_NS + "\">");
		el(sb, "id", j.id);
		el(sb, "operation", j.op);
		el(sb, "object", j.object);
		el(sb, "createdById", s.org.userId);
		el(sb, "createdDate", j.created);
		el(sb, "systemModstamp", j.created);
		el(sb, "state", j.state);
		if (j.ext != null)
			el(sb, "externalIdFieldName", j.ext);
		// concurrencyMode and contentType are always reported as Parallel and CSV, even when the
		// job request asked for something else. The queued and in-progress counts are always 0,
		// whereas Salesforce reports the job's real settings and counts.
		sb.append("<concurrencyMode>Parallel</concurrencyMode><contentType>CSV</contentType><numberBatchesQueued>0</numberBatchesQueued>"
				+ "<numberBatchesInProgress>0</numberBatchesInProgress>");
		el(sb, "numberBatchesCompleted", done);
		el(sb, "numberBatchesFailed", failed);
		el(sb, "numberBatchesTotal", j.batches.size());
		el(sb, "numberRecordsProcessed", records);
		// apiVersion is always 45.0 here, whatever version the async path used, whereas Salesforce
		// reports the version the job was created with.
		sb.append("<numberRetries>0</numberRetries><apiVersion>45.0</apiVersion>");
		el(sb, "numberRecordsFailed", recordsFailed);
		return sb.append("<totalProcessingTime>0</totalProcessingTime><apiActiveProcessingTime>0</apiActiveProcessingTime><apexProcessingTime>0</apexProcessingTime></jobInfo>").toString();
	}

	private String batchInfo(Batch b, Job j, boolean document) {
		StringBuilder sb = new StringBuilder(document ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><batchInfo xmlns=\"" + BULK_NS + "\">" : "<batchInfo>");
		el(sb, "id", b.id);
		el(sb, "jobId", j.id);
		el(sb, "state", b.state);
		if (b.message != null)
			el(sb, "stateMessage", b.message);
		el(sb, "createdDate", b.created);
		el(sb, "systemModstamp", b.created);
		el(sb, "numberRecordsProcessed", b.processed);
		el(sb, "numberRecordsFailed", b.failed);
		return sb.append("<totalProcessingTime>0</totalProcessingTime><apiActiveProcessingTime>0</apiActiveProcessingTime><apexProcessingTime>0</apexProcessingTime></batchInfo>").toString();
	}

	private String batchList(Job j) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><batchInfoList xmlns=\"" + BULK_NS + "\">");
		for (Batch b : j.batches)
			sb.append(batchInfo(b, j, false));
		return sb.append("</batchInfoList>").toString();
	}

	private void bulkError(HttpExchange ex, String code, String message) throws IOException {
		s.send(ex, 400, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error xmlns=\"" + BULK_NS + "\"><exceptionCode>" + code + "</exceptionCode><exceptionMessage>"
				+ esc(message) + "</exceptionMessage></error>");
	}
}
