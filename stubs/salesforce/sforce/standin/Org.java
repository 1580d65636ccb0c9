// Stands in for Salesforce: the org kept in memory (records, describe data, profiles, seed data).
package sforce.standin;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Org {
	static final String ORG_ID = "00D000000000001AAA", USER = "admin@example.com", PASSWORD = "secret", TOKEN = "TOKEN";
	static final Set<String> TEXT = Set.of("string", "id", "reference", "picklist", "multipicklist", "combobox", "textarea", "phone", "email", "url", "encryptedstring");
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	static final Instant T0 = Instant.parse("2019-01-01T09:00:00Z");
	private static final String SYSTEM = "IsDeleted boolean - ro,CreatedDate datetime - ro req def,CreatedById reference User>CreatedBy ro req def,"
			+ "LastModifiedDate datetime - ro req def,LastModifiedById reference User>LastModifiedBy ro req def,SystemModstamp datetime - ro req def";

	static class Fault extends RuntimeException {
		final String kind, code;

		Fault(String kind, String code, String message) {
			super(message);
			this.kind = kind;
			this.code = code;
		}
	}

	static class Field {
		String name, type, label, relationshipName, defaultValue, format;
		final List<String> referenceTo = new ArrayList<>();
		int length, precision, scale;
		boolean nillable = true, createable = true, updateable = true, custom, externalId, unique, defaulted, cascade, autoNumber, idLookup, fls;
		org.w3c.dom.Element md;
	}

	static class Type {
		String name, label, plural, prefix;
		boolean custom, writable = true;
		int autoNumber;
		org.w3c.dom.Element md;
		final Map<String, Field> fields = new LinkedHashMap<>();

		Field field(String n) {
			return n == null ? null : fields.get(n.toLowerCase());
		}

		Field rel(String n) {
			for (Field f : fields.values())
				if (n.equalsIgnoreCase(f.relationshipName))
					return f;
			return null;
		}
	}

	static class Rec {
		final Type type;
		final String id;
		final Map<String, Object> v = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Instant deleted;
		boolean purged;

		Rec(Type type, String id) {
			this.type = type;
			this.id = id;
		}

		Object get(String f) {
			return f.equalsIgnoreCase("Id") ? id : v.get(f);
		}
	}

	static class Result {
		String id;
		boolean created;
		final List<String[]> errors = new ArrayList<>();

		Result err(String code, String message, String... fields) {
			String[] e = Arrays.copyOf(new String[] { code, message }, 2 + fields.length);
			System.arraycopy(fields, 0, e, 2, fields.length);
			errors.add(e);
			return this;
		}
	}

	static class Profile {
		final String name, id;
		final Map<String, Boolean> perms = new LinkedHashMap<>();
		final Map<String, boolean[]> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		Profile(String name, String id) {
			this.name = name;
			this.id = id;
		}
	}

	final Map<String, Type> types = new LinkedHashMap<>();
	final Map<String, Rec> recs = new LinkedHashMap<>();
	final Map<String, Profile> profiles = new LinkedHashMap<>();
	final Map<String, String[]> reports = new HashMap<>();
	final Map<String, Integer> counters = new HashMap<>();
	String userId;
	Instant clock = T0;

	Org() {
		type("Organization", "00D", "Organization", "Organizations", false, "Name string 80 req,IsSandbox boolean -,OrganizationType picklist 40").writable = false;
		type("User", "005", "User", "Users", false, "Username string 80 req uniq idl,FirstName string 40,LastName string 80 req,Name string 121 ro,Email email 128 req,IsActive boolean -");
		type("Account", "001", "Account", "Accounts", true, "Name string 255 req,Type picklist 40,Industry picklist 40,AnnualRevenue currency 18.0,"
				+ "NumberOfEmployees int 8,Phone phone 40,Website url 255,BillingCity string 40,Description textarea 32000,ExtId__c string 20 ext uniq");
		type("Contact", "003", "Contact", "Contacts", true, "AccountId reference Account>Account casc,FirstName string 40,LastName string 80 req,Name string 121 ro,"
				+ "Email email 80,Phone phone 40,Title string 128,Birthdate date -,LeadSource picklist 40");
		type("Lead", "00Q", "Lead", "Leads", true, "FirstName string 40,LastName string 80 req,Name string 121 ro,Company string 255 req,Status picklist 40 req def,"
				+ "Email email 80,Phone phone 40,LeadSource picklist 40,IsConverted boolean - ro,ConvertedDate date - ro,ConvertedAccountId reference Account>ConvertedAccount ro,"
				+ "ConvertedContactId reference Contact>ConvertedContact ro,ConvertedOpportunityId reference Opportunity>ConvertedOpportunity ro");
		type("Opportunity", "006", "Opportunity", "Opportunities", true, "AccountId reference Account>Account casc,Name string 120 req,StageName picklist 40 req,"
				+ "CloseDate date - req,Amount currency 18.2,Probability percent 3.0,LeadSource picklist 40");
		type("Folder", "00l", "Folder", "Folders", false, "Name string 40 req,DeveloperName string 80 req,Type picklist 40 req,AccessType picklist 40");
		type("Report", "00O", "Report", "Reports", false, "Name string 40 req,DeveloperName string 80 req,Description string 255,"
				+ "OwnerId reference Folder|Organization|User>Owner req,Format picklist 40,FolderName string 80").writable = false;
		type("Document", "015", "Document", "Documents", false, "Name string 255 req,Body base64 -");
		type("BusinessHours", "01m", "Business Hours", "Business Hours", false, "Name string 80 req,MondayStartTime time -");
		type("Lead").field("Status").defaultValue = "Open - Not Contacted";
		Profile admin = new Profile("Admin", "00e000000000001AAA");
		admin.perms.put("ModifyAllData", true);
		admin.perms.put("ViewAllData", true);
		admin.fields.put("Account.ExtId__c", new boolean[] { true, true });
		profiles.put("Admin", admin);
		profiles.put("Standard", new Profile("Standard", "00e000000000002AAA"));
		profiles.get("Standard").perms.put("ViewAllData", false);
		seed();
		clock = null;
	}

	private void seed() {
		userId = put("User", null, "Username=" + USER + "|FirstName=Ada|LastName=Admin|Email=" + USER + "|IsActive=true").id;
		put("Organization", ORG_ID, "Name=Stand-In Org|IsSandbox=false|OrganizationType=Developer Edition");
		put("Account", null, "Name=Acme Corp|Type=Customer|Industry=Technology|AnnualRevenue=1000000|NumberOfEmployees=250|Phone=555-0100|BillingCity=Springfield|ExtId__c=A-001");
		put("Account", null, "Name=Globex|Type=Prospect|Industry=Manufacturing|AnnualRevenue=2500000|NumberOfEmployees=1200|BillingCity=Cypress Creek|ExtId__c=A-002");
		put("Account", null, "Name=Initech|Type=Customer|Industry=Finance|AnnualRevenue=750000|NumberOfEmployees=80|BillingCity=Austin|ExtId__c=A-003");
		put("Account", null, "Name=Umbrella|Type=Partner|Industry=Biotechnology|AnnualRevenue=5000000|NumberOfEmployees=3000|ExtId__c=A-004");
		put("Account", null, "Name=Wayne Enterprises|Type=Prospect|Industry=Technology|NumberOfEmployees=9000|BillingCity=Gotham");
		put("Contact", null, "AccountId=001000000000001|FirstName=Wile|LastName=Coyote|Email=wile@acme.example|Title=Engineer|Birthdate=1970-05-01");
		put("Contact", null, "AccountId=001000000000001|FirstName=Road|LastName=Runner|Email=road@acme.example");
		put("Contact", null, "AccountId=001000000000002|FirstName=Hank|LastName=Scorpio|Title=CEO");
		put("Contact", null, "AccountId=001000000000003|FirstName=Peter|LastName=Gibbons|Phone=555-0300");
		put("Contact", null, "AccountId=001000000000004|FirstName=Alice|LastName=Abernathy");
		put("Contact", null, "LastName=Nobody|Email=nobody@example.com");
		put("Lead", null, "FirstName=Jane|LastName=Prospect|Company=Prospect Inc|Email=jane@prospect.example|LeadSource=Web");
		put("Lead", null, "FirstName=John|LastName=Smith|Company=Smith & Sons|Status=Working - Contacted|LeadSource=Phone Inquiry");
		put("Lead", null, "LastName=Doe|Company=Doe Ltd|Status=Closed - Not Converted");
		put("Lead", null, "FirstName=Mia|LastName=Chen|Company=Chen Labs|Phone=555-0400|LeadSource=Partner Referral");
		put("Opportunity", null, "AccountId=001000000000001|Name=Acme Renewal|StageName=Prospecting|CloseDate=2019-03-31|Amount=50000|Probability=10");
		put("Opportunity", null, "AccountId=001000000000001|Name=Acme Expansion|StageName=Negotiation/Review|CloseDate=2019-06-30|Amount=120000|Probability=80");
		put("Opportunity", null, "AccountId=001000000000002|Name=Globex Pilot|StageName=Closed Won|CloseDate=2019-02-15|Amount=30000|Probability=100");
		put("Opportunity", null, "AccountId=001000000000003|Name=Initech Upgrade|StageName=Closed Lost|CloseDate=2019-01-20|Amount=15000.5|Probability=0");
		String folder = put("Folder", null, "Name=Sales Reports|DeveloperName=Sales_Reports|Type=Report|AccessType=Public").id;
		String r = put("Report", null, "Name=Account List|DeveloperName=Account_List|Description=Accounts with type and revenue|Format=Tabular|FolderName=Sales Reports|OwnerId=" + folder).id;
		reports.put(r, new String[] { "SELECT Name, Type, AnnualRevenue, CreatedDate FROM Account ORDER BY Name", "Account Name|Type|Annual Revenue|Created Date", "CreatedDate", "Type" });
		r = put("Report", null, "Name=Opportunity Pipeline|DeveloperName=Opportunity_Pipeline|Description=Open and closed deals|Format=Summary|OwnerId=" + ORG_ID).id;
		reports.put(r, new String[] { "SELECT Name, Account.Name, StageName, Amount, CloseDate FROM Opportunity ORDER BY CloseDate", "Opportunity Name|Account Name|Stage|Amount|Close Date" });
		put("Report", null, "Name=Combined View|DeveloperName=Combined_View|Format=MultiBlock|FolderName=Sales Reports|OwnerId=" + folder);
		folder = put("Folder", null, "Name=Sales|DeveloperName=Sales|Type=Report|AccessType=Public").id;
		r = put("Report", null, "Name=Reports Account List|DeveloperName=Reports_Account_List|Format=Tabular|FolderName=Sales|OwnerId=" + folder).id;
		reports.put(r, new String[] { "SELECT Name, Type FROM Account ORDER BY Name", "Account Name|Type" });
	}

	private Rec put(String type, String id, String values) {
		Type t = type(type);
		Rec r = new Rec(t, id != null ? id : newId(t.prefix));
		recs.put(r.id.substring(0, 15), r);
		for (Field f : t.fields.values())
			if (f.type.equals("boolean") || f.defaultValue != null)
				r.v.put(f.name, parse(f, f.defaultValue == null ? "false" : f.defaultValue));
		for (String kv : values.split("\\|")) {
			Field f = t.field(kv.substring(0, kv.indexOf('=')));
			String v = kv.substring(kv.indexOf('=') + 1);
			r.v.put(f.name, f.type.equals("reference") ? byId(v).id : parse(f, v));
		}
		created(r);
		clock = clock.plus(1, ChronoUnit.HOURS);
		return r;
	}

	/** Adds a type with its fields written as "Name type size flags...". */
	Type type(String name, String prefix, String label, String plural, boolean owner, String spec) {
		Type t = new Type();
		t.name = name;
		t.prefix = prefix;
		t.label = label;
		t.plural = plural;
		t.custom = name.endsWith("__c");
		types.put(name.toLowerCase(), t);
		for (String s : ("Id id 18 ro req def idl," + spec + (owner ? ",OwnerId reference User>Owner req def," : ",") + SYSTEM).split(","))
			add(t, s);
		return t;
	}

	Field add(Type t, String spec) {
		String[] p = spec.trim().split(" ");
		Field f = new Field();
		f.name = p[0];
		f.type = p[1];
		f.label = f.name.replace("__c", "").replaceAll("([a-z])([A-Z])", "$1 $2").replaceAll(" Id$", " ID");
		f.custom = f.fls = f.name.endsWith("__c");
		if (f.type.equals("reference")) {
			f.referenceTo.addAll(Arrays.asList(p[2].split(">")[0].split("\\|")));
			f.relationshipName = p[2].split(">")[1];
			f.length = 18;
		} else if (p[2].contains(".")) {
			f.precision = Integer.parseInt(p[2].split("\\.")[0]);
			f.scale = Integer.parseInt(p[2].split("\\.")[1]);
		} else if (!p[2].equals("-"))
			f.length = Integer.parseInt(p[2]);
		if (f.type.equals("boolean")) {
			f.nillable = false;
			f.defaulted = true;
		}
		for (int i = 3; i < p.length; i++) {
			switch (p[i]) {
			case "ro": f.createable = f.updateable = false; break;
			case "req": f.nillable = false; break;
			case "def": f.defaulted = true; break;
			case "idl": f.idLookup = true; break;
			case "ext": f.externalId = f.idLookup = true; break;
			case "uniq": f.unique = true; break;
			case "casc": f.cascade = true; break;
			case "auto": f.autoNumber = true; break;
			}
		}
		t.fields.put(f.name.toLowerCase(), f);
		return f;
	}

	Type type(String name) {
		return name == null ? null : types.get(name.toLowerCase());
	}

	Instant now() {
		return clock != null ? clock : Instant.now().truncatedTo(ChronoUnit.MILLIS);
	}

	String newId(String prefix) {
		String base = prefix + String.format("%012d", counters.merge(prefix, 1, Integer::sum));
		StringBuilder id = new StringBuilder(base);
		for (int i = 0; i < 3; i++) {
			int bits = 0;
			for (int j = 0; j < 5; j++)
				if (Character.isUpperCase(base.charAt(i * 5 + j)))
					bits |= 1 << j;
			id.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345".charAt(bits));
		}
		return id.toString();
	}

	Rec byId(Object id) {
		String s = (String) id;
		Rec r = s == null || (s.length() != 15 && s.length() != 18) ? null : recs.get(s.substring(0, 15));
		return r == null || r.purged ? null : r;
	}

	Profile profile() {
		// This stub always answers with the Admin profile, so field-level security never depends
		// on the logged-in user. Salesforce uses the running user's profile and permission sets.
		return profiles.get("Admin");
	}

	boolean access(Type t, Field f, int which) {
		boolean[] p = profile().fields.get(t.name + "." + f.name);
		// Only fields with fls set are checked, and add sets it just for names ending in __c.
		// Standard fields are therefore always readable and writable here, while Salesforce
		// applies field-level security to most standard fields as well.
		return !f.fls || p != null && p[which];
	}

	/** The field as the user sees it, or an INVALID_FIELD fault. */
	Field column(Type t, String name) {
		Field f = t.field(name);
		if (f == null || !access(t, f, 0))
			throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + name + "' on entity '" + t.name + "'. If you are attempting to use a custom field, be sure to append the '__c' after the custom field name.");
		return f;
	}

	static Object parse(Field f, String s) {
		if (s == null)
			return null;
		switch (f.type) {
		case "boolean":
			if (s.equalsIgnoreCase("true") || s.equals("1"))
				return true;
			if (s.equalsIgnoreCase("false") || s.equals("0"))
				return false;
			throw new IllegalArgumentException(s);
		case "int":
		case "double":
		case "currency":
		case "percent":
			BigDecimal b = new BigDecimal(s.trim());
			if (f.type.equals("int") && b.stripTrailingZeros().scale() > 0)
				throw new IllegalArgumentException(s);
			return b;
		case "date":
			return LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length())));
		case "datetime":
			return instant(s);
		case "time":
			return LocalTime.parse(s.trim().replace("Z", ""));
		default:
			return s;
		}
	}

	static Instant instant(String s) {
		s = s.trim().replace(' ', 'T');
		if (s.length() == 10)
			return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant();
		if (s.matches(".*[+-]\\d{4}"))
			s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
		Instant i = s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d") ? OffsetDateTime.parse(s).toInstant() : LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
		return i.truncatedTo(ChronoUnit.MILLIS);
	}

	static String lex(Object v, Field f) {
		if (v == null)
			return null;
		if (v instanceof Instant)
			return DT.format((Instant) v);
		if (v instanceof LocalTime)
			return DateTimeFormatter.ofPattern("HH:mm:ss.SSS'Z'").format((LocalTime) v);
		if (v instanceof BigDecimal)
			return f.type.equals("int") ? ((BigDecimal) v).toBigInteger().toString() : ((BigDecimal) v).toPlainString();
		return v.toString();
	}

	static boolean same(Field f, Object a, Object b) {
		if (a instanceof String && b instanceof String) {
			String x = (String) a, y = (String) b;
			return f.type.equals("id") || f.type.equals("reference") ? x.length() >= 15 && y.length() >= 15 && x.substring(0, 15).equals(y.substring(0, 15)) : x.equalsIgnoreCase(y);
		}
		return a != null && b != null && a.equals(b);
	}

	List<Rec> find(Type t, Field f, String key) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : recs.values())
			if (r.type == t && r.deleted == null && same(f, r.get(f.name), key))
				out.add(r);
		return out;
	}

	private void created(Rec r) {
		r.v.put("IsDeleted", false);
		r.v.put("CreatedDate", now());
		r.v.put("CreatedById", userId != null ? userId : r.id);
		touch(r);
		if (r.type.field("OwnerId") != null)
			r.v.putIfAbsent("OwnerId", userId);
	}

	void touch(Rec r) {
		r.v.put("LastModifiedDate", now());
		r.v.put("SystemModstamp", now());
		r.v.put("LastModifiedById", userId != null ? userId : r.id);
		if (r.type.field("FirstName") != null && r.type.field("Name") != null && !r.type.field("Name").createable)
			r.v.put("Name", ((r.get("FirstName") == null ? "" : r.get("FirstName") + " ") + r.get("LastName")).trim());
	}

	/** create, update or upsert (on the external id field ext) of one record given as field texts. */
	Result save(String op, Type t, Map<String, String> in, Collection<String> nulls, String ext) {
		Result res = new Result();
		if (!t.writable)
			return res.err("INSUFFICIENT_ACCESS_OR_READONLY", "entity type " + t.name + " does not support " + op);
		String idText = in.remove("Id");
		nulls.removeIf(n -> n.equalsIgnoreCase("Id"));
		Rec r = null;
		if (op.equals("upsert")) {
			Field ef = t.field(ext);
			if (ef == null || !ef.idLookup)
				throw new Fault("InvalidFieldFault", "INVALID_FIELD", "Field name provided, " + ext + " is not an External ID or indexed field for " + t.name);
			String key = ef.name.equals("Id") ? idText : in.get(ef.name);
			List<Rec> m = key == null || key.isEmpty() ? List.of() : find(t, ef, key);
			if (m.size() > 1)
				return res.err("DUPLICATE_EXTERNAL_ID", ext + ": more than one record found for external id field: " + key, ext);
			if (m.isEmpty() && ef.name.equals("Id") && key != null)
				return res.err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "Id");
			r = m.isEmpty() ? null : m.get(0);
		} else if (op.equals("update")) {
			if (idText == null)
				return res.err("MISSING_ARGUMENT", "Id not specified in an update call");
			r = byId(idText);
			if (r == null || r.type != t)
				return res.err(idText.length() == 15 || idText.length() == 18 ? "INVALID_CROSS_REFERENCE_KEY" : "MALFORMED_ID", "invalid cross reference id", "Id");
		} else if (idText != null && !idText.isEmpty())
			return res.err("INVALID_FIELD_FOR_INSERT_UPDATE", "cannot specify Id in an insert call", "Id");
		if (r != null && r.deleted != null)
			return res.err("ENTITY_IS_DELETED", "entity is deleted");
		if (r != null && Boolean.TRUE.equals(r.get("IsConverted")))
			return res.err("CANNOT_UPDATE_CONVERTED_LEAD", "cannot reference converted lead");
		boolean create = r == null;
		res.created = create;
		Map<String, Object> nv = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = e.getKey();
			int dot = k.indexOf('.');
			Field f = dot > 0 ? t.rel(k.substring(0, dot)) : column(t, k);
			Object val;
			if (f == null)
				throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + k + "' on entity '" + t.name + "'");
			if (dot > 0) {
				Rec p = null;
				for (String tn : f.referenceTo) {
					Field kf = type(tn).field(k.substring(dot + 1));
					List<Rec> m = kf != null && kf.idLookup ? find(type(tn), kf, e.getValue()) : List.of();
					if (m.size() > 1)
						return res.err("DUPLICATE_EXTERNAL_ID", "more than one record found for external id: " + e.getValue(), k);
					p = m.isEmpty() ? p : m.get(0);
				}
				if (p == null)
					return res.err("INVALID_FIELD", "Foreign key external ID: " + e.getValue() + " not found for field " + k.substring(dot + 1) + " in entity " + f.referenceTo.get(0), k);
				val = p.id;
			} else {
				try {
					val = e.getValue().isEmpty() ? null : parse(f, e.getValue());
				} catch (RuntimeException x) {
					return res.err("INVALID_TYPE_ON_FIELD_IN_RECORD", f.name + ": value not of required type: " + e.getValue(), f.name);
				}
			}
			nv.put(f.name, val);
		}
		for (String n : nulls)
			nv.put(column(t, n).name, null);
		for (String n : nv.keySet()) {
			Field f = t.field(n);
			Object val = nv.get(n);
			if (!(create ? f.createable : f.updateable) || !access(t, f, 1))
				return res.err("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name + ". Please check the security settings of this field and verify that it is read/write for your profile or permission set.", f.name);
			if (val instanceof String && TEXT.contains(f.type) && f.length > 0 && ((String) val).length() > f.length)
				return res.err("STRING_TOO_LONG", f.label + ": data value too large: " + val + " (max length=" + f.length + ")", f.name);
			if (val != null && f.type.equals("reference")) {
				Rec p = byId(val);
				if (p == null || !f.referenceTo.contains(p.type.name))
					return res.err("FIELD_INTEGRITY_EXCEPTION", f.label + ": id value of incorrect type: " + val, f.name);
				nv.put(n, p.id);
			}
			if (val != null && f.unique)
				for (Rec o : find(t, f, lex(val, f)))
					if (o != r)
						return res.err("DUPLICATE_VALUE", "duplicate value found: " + f.name + " duplicates value on record with id: " + o.id, f.name);
		}
		if (create)
			for (Field f : t.fields.values())
				if (nv.get(f.name) == null && (f.type.equals("boolean") || f.createable && f.defaultValue != null))
					nv.put(f.name, parse(f, f.defaultValue == null ? "false" : f.defaultValue));
		List<String> missing = new ArrayList<>();
		for (Field f : t.fields.values())
			if (!f.nillable && !f.defaulted && nv.get(f.name) == null && (create ? f.createable : nv.containsKey(f.name)))
				missing.add(f.name);
		if (!missing.isEmpty())
			return res.err("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing, missing.toArray(new String[0]));
		if (create) {
			r = new Rec(t, newId(t.prefix));
			recs.put(r.id.substring(0, 15), r);
			for (Field f : t.fields.values()) {
				Matcher m = Pattern.compile("\\{(0+)\\}").matcher(f.format == null ? "" : f.format);
				if (f.autoNumber)
					r.v.put(f.name, m.find() ? f.format.substring(0, m.start()) + String.format("%0" + m.group(1).length() + "d", ++t.autoNumber) + f.format.substring(m.end()) : "" + ++t.autoNumber);
			}
			created(r);
		}
		r.v.putAll(nv);
		touch(r);
		res.id = r.id;
		return res;
	}

	Result delete(String id, boolean hard) {
		Result res = new Result();
		Rec r = byId(id);
		if (r == null)
			return res.err(id != null && (id.length() == 15 || id.length() == 18) ? "INVALID_CROSS_REFERENCE_KEY" : "MALFORMED_ID", "invalid cross reference id");
		res.id = r.id;
		if (r.deleted != null && !hard)
			return res.err("ENTITY_IS_DELETED", "entity is deleted");
		if (!r.type.writable || r.type.name.equals("User"))
			return res.err("INSUFFICIENT_ACCESS_OR_READONLY", "insufficient access rights on object id");
		remove(r, hard);
		return res;
	}

	private void remove(Rec r, boolean hard) {
		r.deleted = now();
		r.purged |= hard;
		r.v.put("IsDeleted", true);
		touch(r);
		for (Type ct : types.values())
			for (Field f : ct.fields.values())
				if (f.cascade && f.referenceTo.contains(r.type.name))
					for (Rec c : new ArrayList<>(recs.values()))
						if (c.type == ct && !c.purged && (c.deleted == null || hard) && r.id.equals(c.get(f.name)))
							remove(c, hard);
	}
}
