// Stands in for Salesforce: the SOAP partner API (urn:partner.soap.sforce.com) over the in-memory org.
package sforce.standin;

import static sforce.standin.SalesforceStandIn.child;
import static sforce.standin.SalesforceStandIn.children;
import static sforce.standin.SalesforceStandIn.el;
import static sforce.standin.SalesforceStandIn.nil;
import static sforce.standin.SalesforceStandIn.text;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

class PartnerApi {
	private final SalesforceStandIn s;
	private final Map<String, Object[]> cursors = new HashMap<>();
	private int cursorSeq;

	PartnerApi(SalesforceStandIn s) {
		this.s = s;
	}

	String handle(String op, Element req, Element header) {
		Org org = s.org;
		StringBuilder sb = new StringBuilder("<" + op + "Response>");
		if (op.equals("login")) {
			if (!Org.USER.equalsIgnoreCase(text(req, "username")) || !(Org.PASSWORD + Org.TOKEN).equals(text(req, "password")))
				throw new Org.Fault("LoginFault", "INVALID_LOGIN", "Invalid username, password, security token; or user locked out.");
			Org.Rec u = org.byId(org.userId), o = org.byId(Org.ORG_ID);
			sb.append("<result>");
			el(sb, "metadataServerUrl", SalesforceStandIn.METADATA_URL);
			el(sb, "passwordExpired", false);
			el(sb, "sandbox", o.get("IsSandbox"));
			el(sb, "serverUrl", SalesforceStandIn.SERVER_URL);
			el(sb, "sessionId", s.newSession());
			el(sb, "userId", u.id);
			// The userInfo block here carries only the org id and name, user id, a fixed en_US
			// locale and the username, whereas Salesforce's login result fills many more userInfo
			// fields, such as userFullName and userEmail.
			sb.append("<userInfo>");
			el(sb, "organizationId", o.id);
			el(sb, "organizationName", o.get("Name"));
			el(sb, "userId", u.id);
			el(sb, "userLocale", "en_US");
			el(sb, "userName", u.get("Username"));
			sb.append("</userInfo></result>");
			return sb.append("</loginResponse>").toString();
		}
		s.checkSession(text(child(header, "SessionHeader"), "sessionId"));
		String batch = text(child(header, "QueryOptions"), "batchSize");
		int size = batch == null || Integer.parseInt(batch) <= 0 ? 500 : Math.min(2000, Integer.parseInt(batch));
		if (children(req, op.equals("delete") ? "ids" : "sObjects").size() > 200)
			throw new Org.Fault("UnexpectedErrorFault", "EXCEEDED_ID_LIMIT", "record limit reached. cannot submit more than 200 records into this call");
		switch (op) {
		case "query":
		case "queryAll": {
			Soql q = Soql.parse(org, text(req, "queryString"));
			List<Org.Rec> rows = q.run(op.equals("queryAll"));
			if (q.count)
				sb.append("<result><done>true</done><queryLocator xsi:nil=\"true\"/><size>").append(rows.size()).append("</size></result>");
			else
				page(sb, q, rows, 0, size, null);
			break;
		}
		case "queryMore": {
			String loc = text(req, "queryLocator");
			int dash = loc == null ? -1 : loc.lastIndexOf('-');
			Object[] c = dash < 0 ? null : cursors.get(loc.substring(0, dash));
			if (c == null || !loc.substring(dash + 1).matches("\\d{1,9}"))
				throw new Org.Fault("InvalidQueryLocatorFault", "INVALID_QUERY_LOCATOR", "invalid query locator");
			page(sb, (Soql) c[0], (List<Org.Rec>) c[1], Integer.parseInt(loc.substring(dash + 1)), size, loc.substring(0, dash));
			break;
		}
		case "retrieve": {
			Soql q = new Soql(org, type(text(req, "sObjectType")));
			for (String f : text(req, "fieldList").split(","))
				q.add(f.trim());
			for (Element id : children(req, "ids")) {
				Org.Rec r = org.byId(id.getTextContent());
				if (r != null && r.type == q.type && r.deleted == null)
					record(sb, "result", r, q.items);
				else
					sb.append("<result xsi:nil=\"true\"/>");
			}
			break;
		}
		case "create":
		case "update":
		case "upsert":
			for (Element so : children(req, "sObjects")) {
				Map<String, String> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				List<String> nulls = new ArrayList<>();
				String type = null;
				for (Element c : children(so)) {
					String n = c.getLocalName();
					if (n.equals("type") && type == null)
						type = c.getTextContent();
					else if (n.equals("fieldsToNull"))
						nulls.add(c.getTextContent());
					else if (nil(c))
						nulls.add(n);
					else if (children(c).isEmpty())
						in.put(n, c.getTextContent());
					else
						for (Element g : children(c))
							if (!g.getLocalName().equals("type"))
								in.put(n + "." + g.getLocalName(), g.getTextContent());
				}
				Org.Type t = type(type);
				result(sb, org.save(op, t, in, nulls, text(req, "externalIDFieldName")), op.equals("upsert"), null);
			}
			break;
		case "delete":
			for (Element id : children(req, "ids"))
				result(sb, org.delete(id.getTextContent(), false), false, null);
			break;
		case "emptyRecycleBin":
			for (Element id : children(req, "ids")) {
				Org.Rec r = org.byId(id.getTextContent());
				Org.Result res = new Org.Result();
				if (r == null)
					res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id");
				else if (r.deleted == null)
					res.err("INVALID_ID_FIELD", "Entity is not in the recycle bin");
				else
					r.purged = true;
				res.id = r == null ? id.getTextContent() : r.id;
				result(sb, res, false, null);
			}
			break;
		// Each sobjects entry here lists only custom, label, name and a fixed queryable true,
		// whereas Salesforce's describeGlobal also reports per-object flags such as createable,
		// deletable and keyPrefix.
		case "describeGlobal":
			sb.append("<result>");
			for (Org.Type t : org.types.values()) {
				sb.append("<sobjects>");
				flags(sb, t, false);
				sb.append("</sobjects>");
			}
			sb.append("</result>");
			break;
		case "describeSObjects":
			for (Element n : children(req, "sObjectType")) {
				Org.Type t = type(n.getTextContent());
				sb.append("<result>");
				flags(sb, t, true);
				sb.append("</result>");
			}
			break;
		case "getServerTimestamp":
			sb.append("<result><timestamp>").append(Org.DT.format(org.now())).append("</timestamp></result>");
			break;
		case "getUpdated":
		case "getDeleted": {
			Org.Type t = type(text(req, "sObjectType"));
			Instant from = Org.instant(text(req, "startDate")), to = Org.instant(text(req, "endDate"));
			if (!to.isAfter(from))
				throw new Org.Fault("UnexpectedErrorFault", "INVALID_REPLICATION_DATE", "startDate must chronologically precede endDate");
			sb.append("<result>");
			for (Org.Rec r : org.recs.values()) {
				Instant at = op.equals("getUpdated") ? (r.deleted == null ? (Instant) r.get("SystemModstamp") : null) : r.deleted;
				if (r.type == t && at != null && !at.isBefore(from) && !at.isAfter(to))
					if (op.equals("getUpdated"))
						el(sb, "ids", r.id);
					else
						sb.append("<deletedRecords><deletedDate>").append(Org.DT.format(at)).append("</deletedDate><id>").append(r.id).append("</id></deletedRecords>");
			}
			if (op.equals("getDeleted"))
				el(sb, "earliestDateAvailable", Org.DT.format(Org.T0));
			sb.append("<latestDateCovered>").append(Org.DT.format(to)).append("</latestDateCovered></result>");
			break;
		}
		case "convertLead":
			for (Element lc : children(req, "leadConverts")) {
				// Every leadConvert child is read into this map, but options such as
				// sendNotificationEmail are never acted on here, whereas Salesforce can notify the
				// record owner by email.
				Map<String, String> in = new HashMap<>();
				for (Element c : children(lc))
					in.put(c.getLocalName(), nil(c) || c.getTextContent().isEmpty() ? null : c.getTextContent());
				convert(sb, in);
			}
			break;
		default:
			throw new Org.Fault("UnexpectedErrorFault", "INVALID_OPERATION", "operation not supported: " + op);
		}
		return sb.append("</").append(op).append("Response>").toString();
	}

	private Org.Type type(String name) {
		Org.Type t = s.org.type(name);
		if (t == null)
			throw new Org.Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + name + "' is not supported.");
		return t;
	}

	private void page(StringBuilder sb, Soql q, List<Org.Rec> rows, int from, int size, String cursor) {
		int to = Math.min(rows.size(), from + size);
		boolean done = to >= rows.size();
		// Cursors in this stub live until their last page is read, with no time limit or count
		// limit, whereas Salesforce expires idle query locators and caps how many a user may hold
		// open.
		if (!done && cursor == null)
			cursors.put(cursor = "01g" + String.format("%012d", ++cursorSeq), new Object[] { q, rows });
		if (done && cursor != null)
			cursors.remove(cursor);
		sb.append("<result xsi:type=\"QueryResult\"><done>").append(done).append("</done>");
		el(sb, "queryLocator", done ? null : cursor + "-" + to);
		for (int i = from; i < to; i++)
			record(sb, "records", rows.get(i), q.items);
		sb.append("<size>").append(rows.size()).append("</size></result>");
	}

	/** Writes a record as type, Id, then the selected fields in SELECT order, parents nested. */
	private void record(StringBuilder sb, String tag, Org.Rec r, List<Soql.Item> items) {
		sb.append('<').append(tag).append(" xsi:type=\"sf:sObject\"><sf:type>").append(r.type.name).append("</sf:type>");
		el(sb, "sf:Id", items.stream().anyMatch(i -> i.kids == null && i.name.equals("Id")) ? r.id : null);
		for (Soql.Item i : items) {
			Org.Rec p = i.kids == null ? null : s.org.byId(r.get(i.f.name));
			if (p != null)
				record(sb, "sf:" + i.name, p, i.kids);
			else
				el(sb, "sf:" + i.name, i.kids == null ? Org.lex(r.get(i.name), i.f) : null);
		}
		sb.append("</").append(tag).append('>');
	}

	private static void result(StringBuilder sb, Org.Result r, boolean upsert, String[] extra) {
		sb.append("<result>");
		for (int i = 0; extra != null && i < 2; i++)
			el(sb, extra[i * 2], extra[i * 2 + 1]);
		if (upsert)
			el(sb, "created", r.errors.isEmpty() && r.created);
		for (String[] e : r.errors) {
			sb.append("<errors>");
			for (int i = 2; i < e.length; i++)
				el(sb, "fields", e[i]);
			el(sb, "message", e[1]);
			el(sb, "statusCode", e[0]);
			sb.append("</errors>");
		}
		for (int i = 2; extra != null && i < 4; i++)
			el(sb, extra[i * 2], extra[i * 2 + 1]);
		if (extra == null)
			el(sb, "id", r.errors.isEmpty() ? r.id : null);
		el(sb, "success", r.errors.isEmpty());
		sb.append("</result>");
	}

	/** The describe data the client reads: global (full false) or per object with fields and child relationships. */
	private void flags(StringBuilder sb, Org.Type t, boolean full) {
		if (full)
			for (Org.Type c : s.org.types.values())
				for (Org.Field f : c.fields.values())
					if (f.referenceTo.contains(t.name) && (f.createable || f.updateable)) {
						sb.append("<childRelationships>");
						el(sb, "childSObject", c.name);
						el(sb, "field", f.name);
						el(sb, "relationshipName", c.custom ? c.name.replace("__c", "s__r") : c.plural);
						sb.append("</childRelationships>");
					}
		if (full) {
			el(sb, "createable", t.writable);
			el(sb, "custom", t.custom);
			el(sb, "deletable", t.writable);
			for (Org.Field f : t.fields.values())
				if (s.org.access(t, f, 0))
					field(sb, t, f);
		} else
			el(sb, "custom", t.custom);
		el(sb, "label", t.label);
		el(sb, "name", t.name);
		el(sb, "queryable", true);
		if (full) {
			el(sb, "retrieveable", true);
			el(sb, "updateable", t.writable);
		}
	}

	private void field(StringBuilder sb, Org.Type t, Org.Field f) {
		boolean edit = s.org.access(t, f, 1);
		sb.append("<fields>");
		el(sb, "autoNumber", f.autoNumber);
		// calculated is always false here, even for fields that Salesforce would report as formula
		// (calculated) fields.
		el(sb, "calculated", false);
		el(sb, "createable", f.createable && edit);
		el(sb, "custom", f.custom);
		el(sb, "defaultedOnCreate", f.defaulted);
		el(sb, "externalId", f.externalId);
		el(sb, "idLookup", f.idLookup);
		el(sb, "label", f.label);
		el(sb, "length", f.type.equals("int") ? 0 : f.length);
		el(sb, "name", f.name);
		el(sb, "nillable", f.nillable);
		el(sb, "precision", f.precision);
		for (String r : f.referenceTo)
			el(sb, "referenceTo", r);
		if (f.relationshipName != null)
			el(sb, "relationshipName", f.relationshipName);
		el(sb, "scale", f.scale);
		el(sb, "type", f.type);
		el(sb, "unique", f.unique);
		el(sb, "updateable", f.updateable && edit);
		sb.append("</fields>");
	}

	private void convert(StringBuilder sb, Map<String, String> lc) {
		Org org = s.org;
		Org.Result res = new Org.Result();
		Org.Rec lead = org.byId(lc.get("leadId")), acc = org.byId(lc.get("accountId")), con = org.byId(lc.get("contactId")), owner = org.byId(lc.get("ownerId"));
		String status = lc.get("convertedStatus"), opp = null;
		// This stub accepts only the status text "Closed - Converted", whereas Salesforce accepts
		// any lead status that the org has marked as converted.
		if (lead == null || !lead.type.name.equals("Lead") || lead.deleted != null)
			res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "leadId");
		else if (Boolean.TRUE.equals(lead.get("IsConverted")))
			res.err("CANNOT_UPDATE_CONVERTED_LEAD", "This lead was already converted to the contact " + lead.get("ConvertedContactId") + ".");
		else if (status == null)
			res.err("REQUIRED_FIELD_MISSING", "Required fields are missing: [ConvertedStatus]", "convertedStatus");
		else if (!status.equalsIgnoreCase("Closed - Converted"))
			res.err("INVALID_STATUS", "invalid convertedStatus: " + status, "convertedStatus");
		else if (lc.get("accountId") != null && (acc == null || !acc.type.name.equals("Account")))
			res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "accountId");
		else if (lc.get("contactId") != null && (con == null || !con.type.name.equals("Contact")))
			res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "contactId");
		else if (lc.get("ownerId") != null && (owner == null || !owner.type.name.equals("User")))
			res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "ownerId");
		else {
			String own = owner == null ? org.userId : owner.id;
			if (acc == null)
				acc = make(res, "Account", "Name", lead.get("Company"), "OwnerId", own);
			if (con == null && acc != null)
				con = make(res, "Contact", "AccountId", acc.id, "FirstName", lead.get("FirstName"), "LastName", lead.get("LastName"), "Email", lead.get("Email"),
						"Phone", lead.get("Phone"), "LeadSource", lead.get("LeadSource"), "OwnerId", own);
			else if (con != null && "true".equals(lc.get("overwriteLeadSource"))) {
				con.v.put("LeadSource", lead.get("LeadSource"));
				org.touch(con);
			}
			if (acc != null && con != null && !"true".equals(lc.get("doNotCreateOpportunity"))) {
				Org.Rec o = make(res, "Opportunity", "AccountId", acc.id, "Name", lc.getOrDefault("opportunityName", lead.get("Company") + "-"),
						"StageName", "Prospecting", "CloseDate", LocalDate.now(ZoneOffset.UTC), "LeadSource", lead.get("LeadSource"), "OwnerId", own);
				opp = o == null ? null : o.id;
			}
			if (res.errors.isEmpty()) {
				lead.v.put("IsConverted", true);
				lead.v.put("Status", status);
				lead.v.put("ConvertedAccountId", acc.id);
				lead.v.put("ConvertedContactId", con.id);
				lead.v.put("ConvertedOpportunityId", opp);
				lead.v.put("ConvertedDate", LocalDate.now(ZoneOffset.UTC));
				org.touch(lead);
			}
		}
		boolean ok = res.errors.isEmpty();
		result(sb, res, false, new String[] { "accountId", ok ? acc.id : null, "contactId", ok ? con.id : null, "leadId", lc.get("leadId"), "opportunityId", ok ? opp : null });
	}

	private Org.Rec make(Org.Result res, String type, Object... kv) {
		Map<String, String> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				in.put((String) kv[i], kv[i + 1].toString());
		Org.Result r = s.org.save("create", s.org.type(type), in, new ArrayList<>(), null);
		res.errors.addAll(r.errors);
		return s.org.byId(r.id);
	}
}
