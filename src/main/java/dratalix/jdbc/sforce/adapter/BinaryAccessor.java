/*
 * Converts byte[] column values to and from base64 text for XML, plain text and bulk CSV. Text
 * that cannot be decoded fails with the error ApiErrors.wrap builds with code 458.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.Base64;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * SfAccessorBinary: byte[] values, base64 text on the wire.
 */
class BinaryAccessor extends TypeConverter {

	static final TypeConverter<byte[]> INSTANCE = new BinaryAccessor();

	/**
	 * The MIME decoder skips line breaks and other characters outside the base64 alphabet, so
	 * wrapped text still decodes. Bad padding raises IllegalArgumentException, which is rewrapped
	 * with code 458. Callers screen out null before calling.
	 */
	static byte[] parseBinary(String text) {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException ex) {
			throw ApiErrors.wrap(null, ex, 458);
		}
	}

	@Override
	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// Uses the basic encoder, which adds no line breaks; for example, bytes 1, 2, 3 become
		// AQID.
		return Base64.getEncoder().encodeToString((byte[]) jval);
	}

	@Override
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// Encodes first so the base class deals only with text; null passes through as null.
		return super.toXml(jval == null ? null : toText(jval, cmi, cxt), cmi, cxt);
	}

	@Override
	public Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext context) throws ApiException {
		return jbv == null ? null : parseBinary((String) jbv);
	}

	@Override
	public Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException {
		XsiValue xmlv = resolve(((ConverterContext) cxt).reader, (XsiValue) jxmlv);
		// A null from resolve yields null without any decode attempt.
		return xmlv == null ? null : parseBinary(xmlv.toString());
	}
}
