/*
 * Converts checkbox values between text and Boolean for bulk CSV and XML, using one parser for
 * both paths.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * SfAccessorBoolean: checkbox values, "true"/"false" (or "1"/"0") in XML, text and bulk CSV.
 */
class BooleanAccessor extends TypeConverter {

	static final TypeConverter<Boolean> INSTANCE = new BooleanAccessor();

	/**
	 * Accepts true or false in any case and exactly 1 or 0. Inputs such as yes, an empty string or
	 * true with a leading space are rejected with code 458. Null text would throw, so both callers
	 * test for null first.
	 */
	static Boolean parseBoolean(String text) {
		if (text.equalsIgnoreCase("true") || text.equals("1"))
			return Boolean.TRUE;
		if (text.equalsIgnoreCase("false") || text.equals("0"))
			return Boolean.FALSE;
		throw ApiErrors.wrap(null, new IllegalArgumentException(text), 458);
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return jbv == null ? null : parseBoolean((String) jbv);
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		XsiValue xmlv = resolve(((ConverterContext) cxt).reader, (XsiValue) jxmlv);
		return xmlv == null ? null : parseBoolean(xmlv.toString());
	}
}
