// Stands in for Salesforce: the SOQL the adapter sends, parsed and run against the in-memory org.
package sforce.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Soql {
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(?:\\.\\d+)?(?:Z|[+-]\\d\\d:?\\d\\d))"
			+ "|(\\d{4}-\\d\\d-\\d\\d)|([+-]?\\d+(?:\\.\\d+)?)|([A-Za-z_][\\w.]*)|('(?:[^'\\\\]++|\\\\.)*+')|(<=|>=|!=|<>|[=<>(),]))");

	/** A selected field, or (kids != null) a parent relationship with its selected fields. */
	static class Item {
		Org.Field f;
		String name;
		List<Item> kids;
	}

	final Org org;
	Org.Type type;
	boolean count;
	final List<Item> items = new ArrayList<>();
	final List<Org.Field[]> paths = new ArrayList<>();
	final List<String> labels = new ArrayList<>();
	Predicate<Org.Rec> where = r -> true;
	Comparator<Org.Rec> order;
	int limit = -1, offset;
	private final List<String[]> toks = new ArrayList<>();
	private int pos;

	Soql(Org org, Org.Type type) {
		this.org = org;
		this.type = type;
	}

	static Soql parse(Org org, String text) {
		Soql q = new Soql(org, null);
		text = text == null ? "" : text.strip();
		Matcher m = TOKEN.matcher(text);
		int at = 0;
		while (at < text.length()) {
			if (!m.region(at, text.length()).lookingAt())
				throw malformed("unexpected token: '" + text.substring(at).trim().split("\\s")[0] + "'");
			for (int g = 1; g <= 6; g++)
				if (m.group(g) != null)
					q.toks.add(new String[] { "dDniso".substring(g - 1, g), g == 5 ? unquote(m.group(g)) : m.group(g) });
			at = m.end();
		}
		// Only a plain field list or COUNT(), FROM, WHERE, ORDER BY, LIMIT and OFFSET are parsed
		// here. Salesforce also accepts aggregate functions such as COUNT(Id), GROUP BY,
		// subqueries and further clauses. Here these stop the parse with MALFORMED_QUERY, either
		// at the missing ")" or at the leftover tokens.
		q.expect("SELECT");
		List<String> sel = new ArrayList<>();
		if (q.accept("COUNT")) {
			q.expect("(");
			q.expect(")");
			q.count = true;
		} else
			do
				sel.add(q.ident());
			while (q.accept(","));
		q.expect("FROM");
		String name = q.ident();
		q.type = org.type(name);
		if (q.type == null)
			throw new Org.Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + name + "' is not supported.");
		for (String s : sel)
			q.add(s);
		if (q.accept("WHERE"))
			q.where = q.or();
		if (q.accept("ORDER")) {
			q.expect("BY");
			do
				q.orderItem();
			while (q.accept(","));
		}
		if (q.accept("LIMIT"))
			q.limit = q.number();
		// OFFSET has no upper bound in this stub, whereas Salesforce rejects an OFFSET above 2000.
		if (q.accept("OFFSET"))
			q.offset = q.number();
		if (q.pos < q.toks.size())
			throw q.bad();
		return q;
	}

	private static String unquote(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < s.length() - 1; i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				c = s.charAt(++i);
				int k = "nrtbf\"'\\%_".indexOf(c);
				if (k < 0)
					throw malformed("Invalid string literal '" + s + "'. Illegal character sequence '\\" + c + "'");
				if (k >= 8)
					b.append('\\');
				c = "\n\r\t\b\f\"'\\%_".charAt(k);
			}
			b.append(c);
		}
		return b.toString();
	}

	static Org.Fault malformed(String message) {
		return new Org.Fault("MalformedQueryFault", "MALFORMED_QUERY", message);
	}

	private Org.Fault bad() {
		return malformed(pos < toks.size() ? "unexpected token: '" + toks.get(pos)[1] + "'" : "unexpected end of query");
	}

	private boolean accept(String word) {
		if (pos < toks.size() && "io".contains(toks.get(pos)[0]) && toks.get(pos)[1].equalsIgnoreCase(word)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String word) {
		if (!accept(word))
			throw bad();
	}

	private String ident() {
		if (pos >= toks.size() || !toks.get(pos)[0].equals("i"))
			throw bad();
		return toks.get(pos++)[1];
	}

	private int number() {
		if (pos >= toks.size() || !toks.get(pos)[1].matches("\\d+"))
			throw bad();
		return Integer.parseInt(toks.get(pos++)[1]);
	}

	/** Resolves a field path such as Account.Owner.Name to its fields (all but the last are references). */
	Org.Field[] path(String s) {
		String[] parts = s.split("\\.");
		Org.Field[] p = new Org.Field[parts.length];
		Org.Type t = type;
		for (int i = 0; i < parts.length - 1; i++) {
			p[i] = t.rel(parts[i]);
			if (p[i] == null || !org.access(t, p[i], 0))
				throw new Org.Fault("InvalidFieldFault", "INVALID_FIELD", "Didn't understand relationship '" + parts[i] + "' in field path.");
			t = org.type(p[i].referenceTo.get(0));
		}
		p[parts.length - 1] = org.column(t, parts[parts.length - 1]);
		return p;
	}

	void add(String s) {
		Org.Field[] p = path(s);
		paths.add(p);
		labels.add(s);
		List<Item> level = items;
		for (int i = 0; i < p.length; i++) {
			boolean last = i == p.length - 1;
			Item it = null;
			for (Item x : level)
				if (x.f == p[i] && (x.kids == null) == last)
					it = x;
			if (it == null) {
				it = new Item();
				it.f = p[i];
				it.name = last ? p[i].name : p[i].relationshipName;
				it.kids = last ? null : new ArrayList<>();
				level.add(it);
			}
			level = it.kids;
		}
	}

	Object get(Org.Rec r, Org.Field[] p) {
		for (int i = 0; i < p.length - 1 && r != null; i++)
			r = org.byId(r.get(p[i].name));
		return r == null ? null : r.get(p[p.length - 1].name);
	}

	private void orderItem() {
		Org.Field[] p = path(ident());
		boolean desc = accept("DESC"), nullsLast = desc;
		if (!desc)
			accept("ASC");
		if (accept("NULLS")) {
			nullsLast = accept("LAST");
			if (!nullsLast)
				expect("FIRST");
		}
		boolean last = nullsLast;
		Comparator<Org.Rec> c = (a, b) -> {
			Object x = get(a, p), y = get(b, p);
			if (x == null || y == null)
				return x == y ? 0 : (x == null) != last ? -1 : 1;
			int v = compare(p[p.length - 1], x, y);
			return desc ? -v : v;
		};
		order = order == null ? c : order.thenComparing(c);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Org.Field f, Object a, Object b) {
		if (a instanceof String && (f.type.equals("id") || f.type.equals("reference")))
			return ((String) a).substring(0, Math.min(15, ((String) a).length())).compareTo(((String) b).substring(0, Math.min(15, ((String) b).length())));
		if (a instanceof String)
			return ((String) a).compareToIgnoreCase((String) b);
		return ((Comparable) a).compareTo(b);
	}

	private Predicate<Org.Rec> or() {
		Predicate<Org.Rec> p = and();
		while (accept("OR"))
			p = p.or(and());
		return p;
	}

	private Predicate<Org.Rec> and() {
		Predicate<Org.Rec> p = not();
		while (accept("AND"))
			p = p.and(not());
		return p;
	}

	private Predicate<Org.Rec> not() {
		if (accept("NOT"))
			return not().negate();
		if (accept("(")) {
			Predicate<Org.Rec> p = or();
			expect(")");
			return p;
		}
		Org.Field[] p = path(ident());
		Org.Field f = p[p.length - 1];
		boolean negate = accept("NOT");
		if (negate || accept("IN")) {
			if (negate)
				expect("IN");
			expect("(");
			List<Object> values = new ArrayList<>();
			do
				values.add(value(f));
			while (accept(","));
			expect(")");
			Predicate<Org.Rec> in = r -> values.stream().anyMatch(v -> v == null ? get(r, p) == null : get(r, p) != null && compare(f, get(r, p), v) == 0);
			return negate ? in.negate() : in;
		}
		String op = pos < toks.size() ? toks.get(pos)[1].toUpperCase() : "";
		if (!op.matches("=|!=|<>|<|<=|>|>=|LIKE"))
			throw bad();
		pos++;
		Object v = value(f);
		if (op.equals("LIKE")) {
			if (!Org.TEXT.contains(f.type) || !(v instanceof String))
				throw new Org.Fault("InvalidFieldFault", "INVALID_FIELD", "invalid operator on field '" + f.name + "'");
			StringBuilder re = new StringBuilder();
			String s = (String) v;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				re.append(c == '\\' ? Pattern.quote(String.valueOf(s.charAt(++i))) : c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			Pattern like = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			return r -> get(r, p) != null && like.matcher(get(r, p).toString()).matches();
		}
		return r -> {
			Object x = get(r, p);
			if (v == null || x == null)
				return op.equals("=") ? x == v : (op.equals("!=") || op.equals("<>")) && x != v;
			int c = compare(f, x, v);
			switch (op) {
			case "=": return c == 0;
			case "<": return c < 0;
			case "<=": return c <= 0;
			case ">": return c > 0;
			case ">=": return c >= 0;
			default: return c != 0;
			}
		};
	}

	/** A literal, checked against the type of the field it is compared with. */
	private Object value(Org.Field f) {
		if (pos >= toks.size())
			throw bad();
		String[] t = toks.get(pos++);
		boolean text = Org.TEXT.contains(f.type) || f.type.equals("time");
		try {
			if (t[0].equals("i") && t[1].equalsIgnoreCase("null"))
				return null;
			if (t[0].equals("i") && t[1].matches("(?i)DATETIMEVALUE|DATEVALUE") && f.type.equals(t[1].length() > 9 ? "datetime" : "date")) {
				expect("(");
				String s = toks.get(pos++)[1];
				expect(")");
				return Org.parse(f, s);
			}
			if (t[0].equals("s") ? text : t[0].equals("n") ? f.type.matches("int|double|currency|percent")
					: t[0].equals("D") ? f.type.equals("date") : t[0].equals("d") ? f.type.equals("datetime") : f.type.equals("boolean") && t[1].matches("(?i)true|false"))
				return t[0].equals("n") ? new BigDecimal(t[1]) : t[0].equals("s") && !f.type.equals("time") ? t[1] : Org.parse(f, t[1]);
		} catch (RuntimeException x) {
			if (x instanceof Org.Fault)
				throw x;
		}
		// Salesforce accepts date literals such as TODAY in a filter. Here such a literal is an
		// identifier that none of the cases above match, so it ends in MALFORMED_QUERY with
		// "unexpected token".
		if (t[0].equals("i") && !t[1].matches("(?i)true|false|DATETIMEVALUE|DATEVALUE"))
			throw malformed("unexpected token: '" + t[1] + "'");
		throw new Org.Fault("InvalidFieldFault", "INVALID_FIELD", "value of filter criterion for field '" + f.name + "' must be of type " + f.type + " and should "
				+ (text ? "" : "not ") + "be enclosed in quotes");
	}

	/** The matching records: deleted ones only for queryAll, sorted, then OFFSET and LIMIT applied. */
	List<Org.Rec> run(boolean all) {
		List<Org.Rec> out = new ArrayList<>();
		for (Org.Rec r : org.recs.values())
			if (r.type == type && !r.purged && (all || r.deleted == null) && where.test(r))
				out.add(r);
		if (order != null)
			out.sort(order);
		int from = Math.min(offset, out.size());
		return new ArrayList<>(out.subList(from, limit < 0 ? out.size() : Math.min(out.size(), from + limit)));
	}
}
