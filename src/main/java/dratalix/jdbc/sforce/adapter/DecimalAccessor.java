/*
 * Converts decimal, currency and percent values between BigDecimal and text. The same parse is
 * used for XML values and bulk CSV cells, and plain digits are written for XML.
 */
package dratalix.jdbc.sforce.adapter;

import java.math.BigDecimal;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * SfAccessorDecimal: BigDecimal values (decimal, currency, percent), plain digits on the wire.
 */
class DecimalAccessor extends TypeConverter {

	static final TypeConverter<BigDecimal> INSTANCE = new DecimalAccessor();

	static BigDecimal parseDecimal(String text) {
		try {
			// Malformed text becomes error 458.
			return new BigDecimal(text);
		} catch (NumberFormatException ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	/**
	 * Any Number is taken through its text, and written without an exponent.
	 */
	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// Any Number goes through its text. For example, Double 1.0E7 becomes "1.0E7", then
		// BigDecimal 1.0E+7, then "10000000".
		return new BigDecimal(jval.toString()).toPlainString();
	}

	@Override
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return super.toXml(jval == null ? null : toText(jval, cmi, cxt), cmi, cxt);
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		// Empty cells are already turned into null by BulkQueryResult, so only text with digits
		// reaches here.
		return jbv == null ? null : parseDecimal((String) jbv);
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		XsiValue xmlv = resolve(((ConverterContext) cxt).reader, (XsiValue) jxmlv);
		return xmlv == null ? null : parseDecimal(xmlv.toString());
	}
}
