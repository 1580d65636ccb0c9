/*
 * Converts time-of-day column values between wire text and TimeValue, which holds whole seconds of
 * the day, nanos and an offset. XML values are scanned by toSeconds and given offset 0 when the
 * context asks for UTC time, otherwise the session zone offset. Bulk strings lose any fraction and
 * go to TimeText.parse. Outbound text comes from TimeText.format, and toText adds a 'Z'.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.type.TimeText;
import dratalix.phoenix6_00_1327.api.type.TimeValue;
import dratalix.phoenix6_00_1327.api.type.TypeValues;
import dratalix.phoenix6_00_1327.sql.SessionSettings;

/**
 * SfAccessorTime
 */
class TimeAccessor extends TypeConverter {
	
	static String footprint = "$Revision$";
	static final TypeConverter<TimeValue> INSTANCE = new TimeAccessor();

	public TimeValue readTime(Object jxmlv, ColumnMeta cmi, ConverterContext context) {
		XsiValue xmlv = resolve(context.reader, (TypeConverter.XsiValue)jxmlv);
		if (xmlv == null)
			return null;
		// Fractions are dropped by toSeconds, so nanos is 0 on this path.
		return TypeValues.timeOf(toSeconds(xmlv), 0, 
					context.utcTime ? 0 : SessionSettings.current().getZoneOffset());
	}
	
	// seconds of the day from "hh:mm:ss", ignoring any fractional part
	int toSeconds(XsiValue xmlv) {
		int hh, mm, ss;
		hh = mm = ss = 0;
		// mode records which field the digits feed; each ':' advances it from h to m to s, and a
		// third ':' ends the scan.
		int mode = 'h';
		for (int i = 0; i < xmlv.getLength(); ) {
			char c = xmlv.getArray()[i++];
			if (c == '.') {
				break;
			} else if (c == ':') {
				if (mode == 'h') {
					mode = 'm';
				} else if (mode == 'm') {
					mode = 's';
				} else {
					break;
				}
			} else if (c >= '0' && c <= '9') {
				switch(mode) {
				case 'h' : hh = hh*10+c-'0'; break;
				case 'm' : mm = mm*10+c-'0'; break;
				default  : ss = ss*10+c-'0'; break;
				}
			} else {
				break; // unknown character
			}
		} 
		
		// "13:05:09.250" gives 13*3600+5*60+9 = 47109. Missing fields stay 0, and the fields are
		// not bounded, so "25:00" gives 90000.
		return hh*3600+mm*60+ss;
	}
	
	@Override
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return super.toXml(TimeText.format((TimeValue)jval), cmi, cxt);
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		String tm = TimeText.format((TimeValue)jval);
		return tm+'Z';
	}

	public TimeValue parseTimeBulk(Object jbv, ColumnMeta cmi, ConverterContext context) {
		if (jbv == null)
			return null;
		try {
			String v = (String)jbv;
			// Only a '.' after the first character cuts the fraction, e.g. "10:00:00.5" is passed
			// on as "10:00:00".
			int sepIndex = v.indexOf('.');
			if (sepIndex > 0)
				v = v.substring(0, sepIndex);
			return TimeText.parse(v);
		} catch (NumberFormatException ex) {			
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseTimeBulk(jbv, cmi, context);
	}

	@Override
	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return parseTimeBulk(jbv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	
	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		return readTime(jxmlv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
	
}
