/*
 * Converts date-time column values between the service's wire forms and DateTimeValue, which holds
 * whole epoch seconds, nanos and a zone offset in seconds. XML values go through resolve into
 * readDateTime, and bulk strings go into parseDateTimeBulk. Both parse with the instance's
 * DatatypeFactory and take the offset from the current SessionSettings calendar when there is one.
 * Outbound, toXml and toBulkValue refuse values with nonzero nanos. toXml, toText and
 * toFilterLiteral build their text from the epoch seconds alone.
 */
package dratalix.jdbc.sforce.adapter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.JsonUtils;
import dratalix.phoenix6_00_1327.api.type.DateTimeValue;
import dratalix.phoenix6_00_1327.api.type.TypeValues;
import dratalix.phoenix6_00_1327.sql.SessionSettings;

/**
 * SfAccessorDateTime
 */
class DateTimeAccessor extends TypeConverter {
	
	static String footprint = "$Revision$";
	/**
	 * The one instance that callers share; its df is built once, in the constructor.
	 */
	static final TypeConverter<DateTimeValue> INSTANCE = new DateTimeAccessor();
	private DatatypeFactory df = null;
	
	DateTimeAccessor() {
		try {
			// INSTANCE is created during static initialization, so a factory configuration failure
			// rethrown here surfaces when the class is first initialized, carrying only the
			// message.
			df = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * The instant comes from the XML text. Only the zone offset comes from the session calendar
	 * when one is current, otherwise from the text's own zone. It is taken at that instant, so
	 * daylight saving applies. getOffset returns ms, e.g. 3600000 becomes 3600 s, and epochMillis/1000
	 * drops milliseconds.
	 */
	public DateTimeValue readDateTime(Object jxmlv, ColumnMeta cmi, ConverterContext context) {
		XsiValue xmlv = resolve(context.reader, (TypeConverter.XsiValue)jxmlv);
		// A null from resolve is returned as a null result without parsing.
		if (xmlv == null)
			return null;
		Calendar cal = df.newXMLGregorianCalendar(xmlv.toString()).toGregorianCalendar();
		long epochMillis = cal.getTimeInMillis();
		SessionSettings settings = SessionSettings.current();
		int offsetMillis;
		if (settings != null) {
			offsetMillis = settings.calendar.getTimeZone().getOffset(epochMillis);
		} else {
			offsetMillis = cal.getTimeZone().getOffset(epochMillis);
		}
		return TypeValues.dateTimeOf(epochMillis/1000L, 0, offsetMillis/1000);
	}

	@Override
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		DateTimeValue dt = (DateTimeValue)jval;
		// Nonzero nanos raise error 9533 rather than being lost, since only epoch seconds are
		// written below.
		if (dt.getNanos() != 0) {
			throw ApiErrors.fromCode(9533);
		}
		GregorianCalendar calendar = new GregorianCalendar();
		// A fixed UTC calendar makes the XML text independent of the JVM default zone, so it
		// always carries a zero offset.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(dt.getEpochSeconds()*1000L);
		return super.toXml(df.newXMLGregorianCalendar(calendar).toXMLFormat(), cmi, cxt);
	}

	/**
	 * The shared formatter for toText: the 'Z' is a literal, and the zone actually used is
	 * JsonUtils.DEFAULT_ZONE, set in the static block below.
	 */
	private static SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static {
		ISO_FORMAT.setTimeZone(JsonUtils.DEFAULT_ZONE);
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		DateTimeValue dt = (DateTimeValue)jval;
		Date dv = new Date(dt.getEpochSeconds()*1000L);
		String dts = null;
		// SimpleDateFormat keeps mutable state, so calls on this shared instance are serialized.
		// Milliseconds always print as .000 because the Date is built from whole seconds.
		synchronized(ISO_FORMAT) {
			dts = ISO_FORMAT.format(dv);
		}
		return dts;
	}
	
	@Override
	String toFilterLiteral(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// A new formatter on each call needs no locking, and the literal has no fraction:
		// epochSeconds 86400 yields DATETIMEVALUE('1970-01-02 00:00:00').
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateTimeValue dt = (DateTimeValue)jval;
		Date dv = new Date(dt.getEpochSeconds()*1000L);
		String dts = sdf.format(dv);
		return "DATETIMEVALUE('"+dts+"')";
	}

	/**
	 * Formats epoch milliseconds as UTC text with milliseconds, e.g. 1500 gives
	 * 1970-01-01T00:00:01.500Z.
	 */
	static String formatTimestamp(long millis) {
		Timestamp ts = new Timestamp(millis);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(ts);
	}


	@Override
	public Object toBulkValue(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		DateTimeValue dt = (DateTimeValue)jval;
		// Same nanos rule as toXml; otherwise the value is passed unchanged to the base converter.
		if (dt.getNanos() != 0) {
			throw ApiErrors.fromCode(9533);
		}
		return super.toBulkValue(jval, cmi, cxt);
	}


	@Override
	public String toPrintable(Object jval, ColumnMeta cmi, 
			ConverterContext cxt) 
	{
		// Null prints as <NULL>, and an ApiException from toText yields an empty string, so
		// printing does not throw it.
		if (jval == null)
			return "<NULL>";
		try {
			return toText(jval, cmi, cxt).toString();
		} catch (ApiException ex) {
			return "";
		}
	}

	/**
	 * Follows the same steps as readDateTime, on a raw bulk string: parse it, take the offset from
	 * the session calendar or the parsed zone at that instant, then truncate to whole seconds.
	 */
	public DateTimeValue parseDateTimeBulk(Object jbv, ColumnMeta cmi, ConverterContext context) {
		if (jbv == null)
			return null;

		try {
			final String textv = (String)jbv;
			Calendar cal = df.newXMLGregorianCalendar(textv).toGregorianCalendar();
			long epochMillis = cal.getTimeInMillis();
			SessionSettings settings = SessionSettings.current();
			int offsetMillis;
			if (settings != null) {
				offsetMillis = settings.calendar.getTimeZone().getOffset(epochMillis);
			} else {
				offsetMillis = cal.getTimeZone().getOffset(epochMillis);
			}
			return TypeValues.dateTimeOf(epochMillis/1000L, 0, offsetMillis/1000);
		} catch (NumberFormatException ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
	}
	
	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseDateTimeBulk(jbv, cmi, context);
	}

	@Override
	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return parseDateTimeBulk(jbv, (ColumnMeta)cmi, (ConverterContext)cxt);
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		return readDateTime(jxmlv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

}
