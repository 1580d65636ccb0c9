// Stands in for Salesforce: the SOAP metadata API (CustomObject, CustomField, Profile) and its WSDL.
package sforce.standin;

import static sforce.standin.SalesforceStandIn.child;
import static sforce.standin.SalesforceStandIn.children;
import static sforce.standin.SalesforceStandIn.el;
import static sforce.standin.SalesforceStandIn.esc;
import static sforce.standin.SalesforceStandIn.nil;
import static sforce.standin.SalesforceStandIn.text;

import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class MetadataApi {
	private final SalesforceStandIn s;
	private final List<String> deployments = new ArrayList<>();

	MetadataApi(SalesforceStandIn s) {
		this.s = s;
	}

	void wsdl(HttpExchange ex) throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/dratalix/jdbc/sforce/adapter/metadata.wsdl")) {
			String w = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			s.send(ex, 200, "text/xml; charset=utf-8", w.replaceAll("(<(\\w+:)?address\\s+location=\")[^\"]*", "$1" + SalesforceStandIn.METADATA_URL));
		}
	}

	String handle(String op, Element req, Element header) {
		String sid = text(child(header, "SessionHeader"), "sessionId");
		if (sid != null)
			s.checkSession(sid);
		Org org = s.org;
		String type = text(req, "type"), id = text(req, "asyncProcessId");
		StringBuilder sb = new StringBuilder("<" + op + "Response>");
		switch (op) {
		case "createMetadata":
		case "updateMetadata":
		case "upsertMetadata":
			for (Element m : children(req, "metadata")) {
				String t = m.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type").replaceAll(".*:", ""), name = text(m, "fullName");
				boolean exists = find(t, name), create = op.equals("createMetadata") || op.equals("upsertMetadata") && !exists;
				String[] err = exists == create ? (create ? new String[] { "DUPLICATE_DEVELOPER_NAME", "There is already a " + t + " named " + name }
						: new String[] { "INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no " + t + " named " + name + " found" }) : save(t, m, create);
				// In this stub each upserted component gets an empty result element, so an error
				// from save is never reported. Salesforce returns an UpsertResult with fullName,
				// success, created and errors.
				if (op.equals("upsertMetadata"))
					sb.append("<result/>");
				else
					result(sb, name, err);
			}
			break;
		case "deleteMetadata":
			for (Element n : children(req, "fullNames"))
				result(sb, n.getTextContent(), delete(type, n.getTextContent()));
			break;
		case "readMetadata":
			sb.append("<result>");
			for (Element n : children(req, "fullNames"))
				read(sb, type, n.getTextContent());
			sb.append("</result>");
			break;
		case "listMetadata":
			for (Element q : children(req, "queries")) {
				// Each match is given by fullName alone, and every type other than CustomObject,
				// CustomField and Profile lists nothing. Salesforce returns full FileProperties,
				// with id, type, fileName and dates, for each component.
				String t = text(q, "type");
				for (Org.Type o : org.types.values())
					for (Org.Field f : o.fields.values())
						if ("CustomObject".equals(t) && f.name.equals("Id") || "CustomField".equals(t) && f.custom)
							el(sb.append("<result>"), "fullName", f.name.equals("Id") ? o.name : o.name + "." + f.name).append("</result>");
				for (String p : "Profile".equals(t) ? org.profiles.keySet() : List.<String>of())
					el(sb.append("<result>"), "fullName", p).append("</result>");
			}
			break;
		case "describeMetadata":
			// Only an empty organizationNamespace comes back, without the metadataObjects list
			// that Salesforce's describeMetadata returns.
			sb.append("<result><organizationNamespace></organizationNamespace></result>");
			break;
		case "renameMetadata":
			// renameMetadata always fails in this stub, although Salesforce renames many component
			// types.
			result(sb, text(req, "newFullName"), new String[] { "INVALID_TYPE", "renameMetadata is not available for " + type });
			break;
		case "deploy":
		case "retrieve":
			// Deploy and retrieve only record a new id, and the package is never read or applied.
			// Status calls report done as true at once for any recorded id and return only done
			// and id, unlike Salesforce, which deploys asynchronously and reports a full
			// DeployResult.
			deployments.add(id = "04s" + String.format("%012d", deployments.size() + 1) + "AAA");
		case "checkDeployStatus":
		case "checkRetrieveStatus":
		case "cancelDeploy":
			id = id == null ? text(req, "String") : id;
			sb.append("<result><done>").append(deployments.contains(id)).append("</done>");
			el(sb, "id", id);
			sb.append("</result>");
			break;
		case "deployRecentValidation":
			el(sb, "result", deployments.contains(text(req, "validationId")) ? text(req, "validationId") : "");
			break;
		case "describeValueType":
			// An empty result is returned for every value type, where Salesforce lists the type's
			// value fields.
			sb.append("<result/>");
			break;
		default:
			throw new Org.Fault("UnexpectedErrorFault", "INVALID_OPERATION", "operation not supported: " + op);
		}
		return sb.append("</").append(op).append("Response>").toString();
	}

	private static void result(StringBuilder sb, String name, String[] err) {
		sb.append("<result>");
		if (err != null) {
			sb.append("<errors>");
			for (int i = 2; i < err.length; i++)
				el(sb, "fields", err[i]);
			el(sb, "message", err[1]);
			el(sb, "statusCode", err[0]);
			sb.append("</errors>");
		}
		el(sb, "fullName", name == null ? "" : name);
		el(sb, "success", err == null);
		sb.append("</result>");
	}

	private boolean find(String type, String name) {
		if (name == null)
			return false;
		int dot = name.indexOf('.');
		Org.Type t = s.org.type(dot < 0 ? name : name.substring(0, dot));
		return type.equals("Profile") ? s.org.profiles.containsKey(name) : type.equals("CustomObject") ? t != null && dot < 0 : t != null && dot > 0 && t.field(name.substring(dot + 1)) != null;
	}

	/** Creates or updates one component; returns {code, message, fields...} on failure. */
	private String[] save(String type, Element m, boolean create) {
		Org org = s.org;
		String name = text(m, "fullName");
		if (type.equals("Profile")) {
			Org.Profile p = create ? new Org.Profile(name, org.newId("00e")) : org.profiles.get(name);
			for (Element fp : children(m, "fieldPermissions")) {
				String f = text(fp, "field");
				int dot = f == null ? -1 : f.indexOf('.');
				if (dot < 0 || org.type(f.substring(0, dot)) == null || org.type(f.substring(0, dot)).field(f.substring(dot + 1)) == null)
					return new String[] { "INVALID_CROSS_REFERENCE_KEY", "In field: field - no CustomField named " + f + " found", "field" };
				p.fields.put(f, new boolean[] { "true".equals(text(fp, "readable")), "true".equals(text(fp, "editable")) });
			}
			for (Element up : children(m, "userPermissions"))
				p.perms.put(text(up, "name"), "true".equals(text(up, "enabled")));
			org.profiles.put(name, p);
			return null;
		}
		if (type.equals("CustomField")) {
			int dot = name == null ? -1 : name.indexOf('.');
			Org.Type t = dot < 0 ? null : org.type(name.substring(0, dot));
			if (t == null)
				return new String[] { "INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObject named " + (dot < 0 ? name : name.substring(0, dot)) + " found", "fullName" };
			return field(t, name.substring(dot + 1), m);
		}
		if (!type.equals("CustomObject"))
			return new String[] { "INVALID_TYPE", "Cannot save metadata of type " + type };
		Org.Type t = org.type(name);
		Element nf = child(m, "nameField");
		if (create) {
			if (name == null || !name.matches("[A-Za-z]\\w*__c"))
				return new String[] { "FIELD_INTEGRITY_EXCEPTION", "Custom object names must end with __c: " + name, "fullName" };
			for (String req : new String[] { "label", "pluralLabel", "nameField" })
				if (child(m, req) == null)
					return new String[] { "REQUIRED_FIELD_MISSING", "Required field is missing: " + req, req };
			String auto = "AutoNumber".equals(text(nf, "type")) ? " 30 ro auto def" : " 80 req";
			t = org.type(name, String.format("a%02d", org.counters.merge("a", 1, Integer::sum) - 1), null, null, true, "Name string" + auto);
			t.field("Name").format = text(nf, "displayFormat");
		}
		t.label = text(m, "label");
		t.plural = text(m, "pluralLabel");
		if (nf != null)
			t.field("Name").label = text(nf, "label");
		t.md = m;
		for (Element f : children(m, "fields")) {
			String[] err = field(t, text(f, "fullName").replaceAll(".*\\.", ""), f);
			if (err != null)
				return err;
		}
		return null;
	}

	/** Adds or replaces a custom field from its CustomField metadata. */
	private String[] field(Org.Type t, String name, Element m) {
		String mt = String.valueOf(text(m, "type")), len = text(m, "length"), prec = text(m, "precision"), ref = text(m, "referenceTo");
		if (!name.matches("[A-Za-z]\\w*__c"))
			return new String[] { "FIELD_INTEGRITY_EXCEPTION", "Custom field names must end with __c: " + name, "fullName" };
		if (text(m, "label") == null)
			return new String[] { "REQUIRED_FIELD_MISSING", "Required field is missing: label", "label" };
		String spec;
		switch (mt) {
		case "Text": case "LongTextArea": case "Html": case "EncryptedText":
			if (len == null)
				return new String[] { "REQUIRED_FIELD_MISSING", "Must specify 'length' for a CustomField of type " + mt, "length" };
			spec = (mt.equals("Text") ? "string " : mt.equals("EncryptedText") ? "encryptedstring " : "textarea ") + len;
			break;
		case "Number": case "Currency": case "Percent":
			if (prec == null)
				return new String[] { "REQUIRED_FIELD_MISSING", "Must specify 'precision' for a CustomField of type " + mt, "precision" };
			spec = (mt.equals("Number") ? "double " : mt.toLowerCase() + " ") + prec + "." + (text(m, "scale") == null ? "0" : text(m, "scale"));
			break;
		case "Lookup": case "MasterDetail":
			if (s.org.type(ref) == null || text(m, "relationshipName") == null)
				return new String[] { "FIELD_INTEGRITY_EXCEPTION", "referenceTo value of '" + ref + "' does not resolve to a valid sObject type", "referenceTo" };
			spec = "reference " + s.org.type(ref).name + ">" + text(m, "relationshipName") + "__r" + (mt.equals("MasterDetail") ? " req casc" : "");
			break;
		case "AutoNumber":
			spec = "string 30 ro auto def";
			break;
		default:
			String d = List.of("Checkbox boolean -", "TextArea textarea 255", "Date date -", "DateTime datetime -", "Email email 80", "Phone phone 40", "Url url 255",
					"Picklist picklist 255", "MultiselectPicklist multipicklist 4099", "Time time -").stream().filter(x -> x.startsWith(mt + " ")).findFirst().orElse(null);
			if (d == null)
				return new String[] { "INVALID_FIELD", "Invalid field type: " + mt, "type" };
			spec = d.substring(mt.length() + 1);
		}
		boolean required = "true".equals(text(m, "required")) || mt.equals("MasterDetail");
		Org.Field old = t.field(name);
		Org.Field f = s.org.add(t, name + " " + spec + (required ? " req" : "") + ("true".equals(text(m, "unique")) ? " uniq" : "") + ("true".equals(text(m, "externalId")) ? " ext" : ""));
		f.label = text(m, "label");
		f.fls = !required;
		f.format = text(m, "displayFormat");
		f.md = m;
		String def = text(m, "defaultValue");
		// TODAY() and NOW() become a fixed value when the field is saved, whereas Salesforce
		// evaluates a default formula each time a record is created.
		if (def != null && !def.isEmpty())
			f.defaultValue = def.equalsIgnoreCase("TODAY()") ? LocalDate.now(ZoneOffset.UTC).toString() : def.equalsIgnoreCase("NOW()") ? Instant.now().toString() : def.replaceAll("^[\"'](.*)[\"']$", "$1");
		for (Org.Rec r : s.org.recs.values())
			if (r.type == t && old == null && f.type.equals("boolean"))
				r.v.put(f.name, "true".equals(f.defaultValue));
		return null;
	}

	private String[] delete(String type, String name) {
		Org org = s.org;
		if (!find(type, name))
			return new String[] { "INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no " + type + " named " + name + " found" };
		if (type.equals("Profile")) {
			org.profiles.remove(name);
			return null;
		}
		int dot = name.indexOf('.');
		Org.Type t = org.type(dot < 0 ? name : name.substring(0, dot));
		if (!(dot < 0 ? t.custom : t.field(name.substring(dot + 1)).custom))
			return new String[] { "INVALID_TYPE", "Cannot delete standard component " + name };
		if (dot > 0) {
			Org.Field f = t.fields.remove(name.substring(dot + 1).toLowerCase());
			for (Org.Rec r : org.recs.values())
				if (r.type == t)
					r.v.remove(f.name);
			return null;
		}
		org.types.remove(t.name.toLowerCase());
		org.recs.values().removeIf(r -> r.type == t);
		for (Org.Type o : org.types.values())
			o.fields.values().removeIf(f -> f.referenceTo.contains(t.name));
		return null;
	}

	private void read(StringBuilder sb, String type, String name) {
		if (!find(type, name))
			return;
		sb.append("<records xsi:type=\"").append(type).append("\">");
		el(sb, "fullName", name);
		if (type.equals("Profile")) {
			Org.Profile p = s.org.profiles.get(name);
			p.fields.forEach((f, rw) -> sb.append("<fieldPermissions><editable>").append(rw[1]).append("</editable><field>").append(esc(f)).append("</field><readable>")
					.append(rw[0]).append("</readable></fieldPermissions>"));
			p.perms.forEach((n, on) -> sb.append("<userPermissions><enabled>").append(on).append("</enabled><name>").append(esc(n)).append("</name></userPermissions>"));
		} else if (type.equals("CustomObject")) {
			Org.Type t = s.org.type(name);
			if (t.md != null)
				dump(sb, t.md, "fields");
			else {
				el(sb, "label", t.label);
				el(sb, "pluralLabel", t.plural);
			}
		} else {
			Org.Type t = s.org.type(name.substring(0, name.indexOf('.')));
			Org.Field f = t.field(name.substring(name.indexOf('.') + 1));
			if (f.md != null)
				dump(sb, f.md, "fullName");
			else {
				el(sb, "externalId", f.externalId);
				el(sb, "label", f.label);
				el(sb, "length", f.length);
				el(sb, "required", !f.nillable);
				// Without stored metadata every field is reported as type Text, whatever its real
				// type, unlike Salesforce.
				el(sb, "type", "Text");
				el(sb, "unique", f.unique);
			}
		}
		sb.append("</records>");
	}

	/** Writes the children of a stored metadata element (without the named ones) in this namespace. */
	private static void dump(StringBuilder sb, Element e, String skip) {
		for (Element c : children(e)) {
			if (c.getLocalName().equals(skip) || c.getLocalName().equals("fullName"))
				continue;
			sb.append('<').append(c.getLocalName()).append(nil(c) ? " xsi:nil=\"true\"/>" : ">");
			if (children(c).isEmpty() && !nil(c))
				sb.append(esc(c.getTextContent()));
			else
				dump(sb, c, null);
			if (!nil(c))
				sb.append("</").append(c.getLocalName()).append('>');
		}
	}
}
