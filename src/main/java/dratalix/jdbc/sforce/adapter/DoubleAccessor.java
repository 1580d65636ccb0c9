/*
 * Converts floating-point column values between wire text and Double. XML values arrive through
 * resolve into readDouble, plain text goes into parseDoubleText and bulk strings go into
 * parseDoubleBulk. Each fails with error 458 on unparseable text, first logging the column name
 * and text when FINE logging is on. toText writes plain decimal notation, and toXml rejects
 * infinities before delegating to the base converter.
 */
package dratalix.jdbc.sforce.adapter;

import java.math.BigDecimal;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.DriverLogger;
import dratalix.phoenix6_00_1327.api.type.TypeValues;

/**
 * SfAccessorDouble
 */
class DoubleAccessor extends TypeConverter {

	static String footprint = "$Revision$";
	static final TypeConverter<Double> INSTANCE = new DoubleAccessor();

	public Double readDouble(Object jxmlv, ColumnMeta cmi, ConverterContext context) {
		TypeConverter.XsiValue xmlv = resolve(context.reader, (TypeConverter.XsiValue) jxmlv);
		if (xmlv == null)
			return null;
		String text = xmlv.toString();
		try {
			double val = Double.parseDouble(text);
			// -0.0 == 0.0 holds, so both "0" and "-0.0" return the shared DOUBLE_ZERO.
			if (val == 0.0)
				return TypeValues.DOUBLE_ZERO;
			return val;
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), text);
				logger.log(Level.FINE, "SfAccessorDouble.toJava", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext context) {
		double v = (Double) jval;
		String ret = String.valueOf(v);
		// avoid exponent notation and always keep a fractional part
		if (ret.indexOf('E') != -1) {
			// 1.0E10 becomes "10000000000" and then gains ".0" below, while 1.0E-5 becomes
			// "0.000010" and is kept as it is.
			ret = BigDecimal.valueOf(v).toPlainString();
		}
		if (ret.indexOf('.') == -1) {
			ret += ".0";
		}
		return ret;
	}

	@Override
	public Object toXml(Object jval, ColumnMeta cmi,
					ConverterContext context) {
		double v = (Double) jval;
		// Infinities have no form that can be sent, so they raise valueOutOfRange with the value.
		if (v == Double.POSITIVE_INFINITY || v == Double.NEGATIVE_INFINITY) {
			throw ApiErrors.valueOutOfRange(Double.valueOf(v));
		}
		return super.toXml(jval, cmi, context);
	}

	public Double parseDoubleText(CharSequence csq, ColumnMeta cmi, ConverterContext context) {
		// Null or empty text is a null value, not an error.
		if (csq == null || csq.length() < 1)
			return null;
		try {
			double val = Double.parseDouble(csq.toString());
			if (val == 0.0)
				return TypeValues.DOUBLE_ZERO;
			return val;
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), csq.toString());
				logger.log(Level.FINE, "SfAccessorDouble.toJavaFromText", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		} catch (Exception ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	public Double parseDoubleBulk(Object jbv, ColumnMeta cmi, ConverterContext context) {
		// Unlike the XML and text paths, zero is not mapped to DOUBLE_ZERO, and an empty string is
		// not treated as null: Double.parseDouble rejects it and error 458 follows.
		if (jbv == null)
			return null;
		try {
			return Double.parseDouble((String) jbv);
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addObjectValue(cmi.getName(), jbv);
				logger.log(Level.FINE, "SfAccessorDouble.toJavaFromBulk", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseDoubleBulk(jbv, cmi, context);
	}

	@Override
	public Object fromText(CharSequence csq, ColumnMeta cmi,
						   ConverterContext context) throws ApiException {
		return parseDoubleText(csq, cmi, context);
	}

	@Override
	public Object toJavaFromText(CharSequence csq, Object cmi, Object cxt) throws ApiException {
		return parseDoubleText(csq, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	@Override
	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return parseDoubleBulk(jbv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
	
	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		return readDouble(jxmlv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
}
