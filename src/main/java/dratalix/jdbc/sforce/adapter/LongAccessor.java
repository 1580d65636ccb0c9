/*
 * Converts 64-bit integer column values between wire text and Long. readLong parses XML text
 * strictly, and parseLongText goes through BigDecimal, so it accepts fractions. parseLongBulk
 * strips trailing zeros after a decimal point before a strict parse. Unparseable input gives error
 * 458 after optional FINE logging, except that bulk values of aggregate or calculated columns give
 * null. toText appends ".0" to values outside MIN_INT..MAX_INT.
 */
package dratalix.jdbc.sforce.adapter;

import java.math.BigDecimal;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.DriverLogger;
import dratalix.phoenix6_00_1327.api.type.TypeValues;

/**
 * SfAccessorLong
 */
class LongAccessor extends TypeConverter {
	
	static String footprint = "$Revision$";
	static final TypeConverter<Long> INSTANCE= new LongAccessor();
	
	static final long MAX_INT = Integer.MAX_VALUE;
	/**
	 * toText's lower bound is -2147483647, so -2147483648 falls outside the range and gains ".0".
	 */
	static final long MIN_INT = -2147483647L;
	
	public Long readLong(Object jxmlv, ColumnMeta cmi, ConverterContext context) {
		TypeConverter.XsiValue xmlv = resolve(context.reader, (TypeConverter.XsiValue)jxmlv);
		if (xmlv == null)
			return null;
		try {
			// A strict parse: text such as "12.0" or "1E3" fails here and becomes error 458.
			return Long.parseLong(xmlv.toString());
		} 
		catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), xmlv.toString());
				logger.log(Level.FINE, "SfAccessorLong.toJava", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		long v = (Long)jval;
		String ret = Long.toString(v);
		boolean needAdd2Dec = false;
		// 2147483647 prints as "2147483647", while 2147483648 prints as "2147483648.0".
		if (v < MIN_INT || v > MAX_INT) {
			needAdd2Dec = true;
		}
		if (needAdd2Dec) {
			ret += ".0";
		}
		return ret;
	}

	public Long parseLongText(CharSequence csq, ColumnMeta cmi, ConverterContext context) {
		if (csq == null  || csq.length() < 1)
			return null;
		long val;
		try {
			// longValue drops any fraction, e.g. "7.9" gives 7, and does no range check.
			val = new BigDecimal(csq.toString()).longValue();
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), csq.toString());
				logger.log(Level.FINE, "SfAccessorLong.toJavaFromText", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		} catch (Exception ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
		return TypeValues.ofLong(val);
	}
	
	
	public Long parseLongBulk(Object jbv, ColumnMeta cmi, ConverterContext context) {
		if (jbv == null)
			return null;
		String val = (String)jbv;
															
		// strip trailing zeros and then a trailing decimal point
		if (val.indexOf('.') > -1) {
			int i = val.length()-1;
			while (i >= 0 && val.charAt(i) == '0') {
				i--;
			}
			if (val.charAt(i) == '.') {
				val = val.substring(0, i);
			}
		}
		try {
			return Long.valueOf(val);
		} catch (NumberFormatException ex) {
			// Aggregate and calculated columns yield null for unparseable text instead of an
			// error.
			if (cmi.isAggregate()) {
				return null;
			}
			if (cmi.getDataType().isCalculated()) {
				return null;
			}
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addObjectValue(cmi.getName(), jbv);
				logger.log(Level.FINE, "SfAccessorLong.toJavaFromBulk", ex);

			}
			throw ApiErrors.wrap(null, ex, 458);
		}
		
	}
	
	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseLongBulk(jbv, cmi, context);
	}

	@Override
	public Object fromText(CharSequence csq, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseLongText(csq, cmi, context);
	}

	@Override
	public Object toJavaFromText(CharSequence csq, Object cmi, Object cxt) throws ApiException {
		return parseLongText(csq, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	@Override
	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return parseLongBulk(jbv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
	
	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		return readLong(jxmlv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

}
