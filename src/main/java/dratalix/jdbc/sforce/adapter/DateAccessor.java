/*
 * Converts dates between java.sql.Date and Salesforce text. ISO yyyy-MM-dd is used for XML, CSV
 * and SOQL through parseDate and toText, while report cells are parsed with the session's locale
 * date format in fromText.
 */
package dratalix.jdbc.sforce.adapter;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * SfAccessorDate: java.sql.Date values, "yyyy-MM-dd" on the wire and unquoted in SOQL.
 */
class DateAccessor extends TypeConverter {

	static final TypeConverter<Date> INSTANCE = new DateAccessor();

	/**
	 * Only the first ten characters are read, so a zone suffix such as "Z" is ignored.
	 */
	static Date parseDate(String text) {
		try {
			// Text longer than ten characters is cut to its first ten before Date.valueOf parses
			// it.
			return Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
		} catch (IllegalArgumentException ex) {
			// Text that is not yyyy-MM-dd becomes error 458.
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// A new SimpleDateFormat per call, since that class is not thread-safe; it formats in the
		// JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) jval);
	}

	@Override
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return super.toXml(jval == null ? null : toText(jval, cmi, cxt), cmi, cxt);
	}

	/**
	 * Report cells are in the short date form of the session's locale.
	 */
	@Override
	public Object fromText(CharSequence csq, ColumnMeta cmi, ConverterContext cxt) throws ApiException {
		try {
			// Null or empty text gives null. Parsing needs cxt.session, so the context must come
			// from a session constructor.
			return csq == null || csq.length() == 0 ? null : new Date(cxt.session.getDateFormat().parse(csq.toString()).getTime());
		} catch (ParseException ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return jbv == null ? null : parseDate((String) jbv);
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		// The XML value is resolved through the context's reader first; a null result gives a null
		// date.
		XsiValue xmlv = resolve(((ConverterContext) cxt).reader, (XsiValue) jxmlv);
		return xmlv == null ? null : parseDate(xmlv.toString());
	}
}
