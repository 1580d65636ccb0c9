/*
 * Converts integer column values between wire text and Integer, enforcing the 32-bit range on
 * every inbound path. XML and plain text go through BigDecimal, so fractional or exponent forms
 * are accepted and truncated. Bulk strings first lose trailing zeros after a decimal point and are
 * then read as a long. Unparseable input raises error 458 after optional FINE logging, except that
 * bulk values of aggregate or calculated columns yield null. toText prints the value and adds ".0"
 * only for Integer.MIN_VALUE.
 */
package dratalix.jdbc.sforce.adapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.DriverLogger;
import dratalix.phoenix6_00_1327.api.type.TypeValues;

/**
 * SfAccessorInteger
 */
class IntegerAccessor extends TypeConverter {
	
	static String footprint = "$Revision$";
	/**
	 * The bounds are long-typed so that the bulk path can compare a parsed long with them without
	 * overflow.
	 */
	private static final long MIN_VALUE = Integer.MIN_VALUE;
	private static final long MAX_VALUE = Integer.MAX_VALUE;	
	static final TypeConverter<Integer> INSTANCE= new IntegerAccessor();
	/**
	 * Holds "-2147483648.0"; LongAccessor.toText also adds ".0" to this value, since it lies below
	 * that class's MIN_INT.
	 */
	private static final String MIN_VALUE_TEXT = Integer.toString(Integer.MIN_VALUE)+".0";
	
	public Integer readInteger(Object jxmlv, ColumnMeta cmi, ConverterContext context) {
		TypeConverter.XsiValue xmlv = resolve(context.reader, (TypeConverter.XsiValue)jxmlv);
		if (xmlv == null)
			return null;
		
		BigInteger val;
		try {
			// BigDecimal accepts text like "12.0" or "1E3". The fraction is dropped, e.g. "12.9"
			// gives 12.
			val = new BigDecimal(xmlv.toString()).toBigInteger();
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), xmlv.toString());
				logger.log(Level.FINE, "SfAccessorInteger.toJava", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		}
		// Past the int range, valueOutOfRange is raised as on the bulk path.
		if (val.bitLength() > 31) {
			throw ApiErrors.valueOutOfRange(xmlv.toString());
		}
		return TypeValues.ofInt(val.intValue());
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		int val = ((Integer)jval).intValue();
		if (val == Integer.MIN_VALUE) {
			return MIN_VALUE_TEXT;
		}
		return Integer.toString(val);
	}

	public Integer parseIntegerText(CharSequence csq, ColumnMeta cmi,
									ConverterContext context) {
		if (csq == null || csq.length() < 1)
			return null;
		
		BigInteger val;
		try {
			// Same BigDecimal rules as readInteger: the fraction is truncated.
			val = new BigDecimal(csq.toString()).toBigInteger();
		} catch (NumberFormatException ex) {
			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addTextValue(cmi.getName(), csq.toString());
				logger.log(Level.FINE, "SfAccessorInteger.toJavaFromText", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		} catch (Exception ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
		if (val.bitLength() > 31) {
			throw ApiErrors.valueOutOfRange(csq.toString());
		}
		return TypeValues.ofInt(val.intValue());
	}
	

	public Integer parseIntegerBulk(Object jbv, ColumnMeta cmi,
									ConverterContext context) {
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

		long longp;
		try {
			longp = Long.valueOf(val);
		} catch (NumberFormatException ex) {
			// In aggregate or calculated columns, unparseable text is returned as null instead of
			// failing.
			if (cmi.isAggregate() || cmi.getDataType().isCalculated()) {
				return null;
			}

			final DriverLogger logger = context.logger;
			if (logger.isFineLoggable()) {
				logger.beginEntry();
				logger.addObjectValue(cmi.getName(), jbv);
				logger.log(Level.FINE, "SfAccessorInteger.toJavaFromBulk", ex);
			}
			throw ApiErrors.wrap(null, ex, 458);
		}

		// Long.valueOf has already accepted the text, so only the int range is left to check:
		// "3000000000" raises valueOutOfRange.
		if (longp < MIN_VALUE) {
			throw ApiErrors.valueOutOfRange(val);
		}
		if (longp > MAX_VALUE) {
			throw ApiErrors.valueOutOfRange(val);
		}

		return (int)longp;
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return parseIntegerBulk(jbv, cmi, context);
	}

	@Override
	public Object fromText(CharSequence csq, ColumnMeta cmi,
							   ConverterContext context) throws ApiException {
		return parseIntegerText(csq, cmi, context);
	}

	@Override
	public Object toJavaFromText(CharSequence csq, Object cmi, Object cxt) throws ApiException {
		return parseIntegerText(csq, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	@Override
	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return parseIntegerBulk(jbv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
	
	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		return readInteger(jxmlv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}
}
