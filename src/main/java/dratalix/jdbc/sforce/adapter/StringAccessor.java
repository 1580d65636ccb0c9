/*
 * The String converter: bulk and XML values come back as their text, and filter literals are
 * quoted and escaped for SOQL; other conversions keep the TypeConverter defaults. The three static
 * fields all point to one shared instance.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * SfAccessorString: text values, unchanged on the wire; also the converter of unknown fields.
 */
class StringAccessor extends TypeConverter {

	static final TypeConverter<String> INSTANCE = new StringAccessor();
	static final TypeConverter<String> DEFAULT = INSTANCE;
	static final TypeConverter<String> DEFAULT_CONVERTER = INSTANCE;

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return jbv == null ? null : jbv.toString();
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		// Consumes the element through its end tag using the context's reader; xsi:nil gives null.
		XsiValue xmlv = resolve(((ConverterContext) cxt).reader, (XsiValue) jxmlv);
		return xmlv == null ? null : xmlv.toString();
	}

	/**
	 * A quoted SOQL string literal with backslash escapes.
	 */
	@Override
	String toFilterLiteral(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		if (jval == null)
			return "null";
		String s = jval.toString();
		StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Quotes, double quotes and backslashes get a backslash, so O'Brien becomes
			// 'O\'Brien'.
			case '\'': case '"': case '\\': sb.append('\\').append(c); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			// Other control characters pass through as they are.
			default: sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}
}
