/*
 * The base of the per-type converters. Inbound SOAP values are read from an XMLStreamReader into a
 * reusable XsiValue buffer, while REST and bulk text both end in fromBulk. Outbound, toText is the
 * common base for bulk values, filter literals and formatted text; toXml builds DOM elements, and
 * toPrintable backs write and convert. Subclasses supply toJava and fromBulk and override outbound
 * forms as needed.
 */
package dratalix.jdbc.sforce.adapter;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Element;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.type.ConversionException;

/**
 * Converts the values of one Salesforce type between Java and the wire forms: SOAP XML text,
 * DOM elements, REST text, SOQL literals and Bulk CSV text.
 */
abstract class TypeConverter<T> {

	/**
	 * The text of the current XML element and whether it was xsi:nil; one instance is reused.
	 */
	public static class XsiValue {
		/**
		 * Starts with room for 64 chars and grows in append; only the first length chars are
		 * valid.
		 */
		private char[] array = new char[64];
		private int length;

		public char[] getArray() {
			return array;
		}

		public int getLength() {
			return length;
		}

		public boolean isFalse() {
			// Only exact "false" or "0" count, so "False" or " 0" are not false.
			return "false".equals(toString()) || "0".equals(toString());
		}

		void append(char[] src, int start, int len) {
			if (length + len > array.length) {
				// Doubles or grows to fit exactly: 60 chars plus 10 in a 64-char array gives 128;
				// 0 plus 200 gives 200.
				char[] a = new char[Math.max(array.length * 2, length + len)];
				System.arraycopy(array, 0, a, 0, length);
				array = a;
			}
			System.arraycopy(src, start, array, length, len);
			length += len;
		}

		@Override
		public String toString() {
			return new String(array, 0, length);
		}
	}

	/**
	 * Reads the element the reader is on up to its END_ELEMENT; null when it is xsi:nil.
	 */
	static XsiValue parseXsi(XMLStreamReader reader, XsiValue value) throws XMLStreamException {
		// Read before advancing, because attributes are available only while the reader is on the
		// start element.
		String nil = reader.getAttributeValue(QueryResultInterceptor.XSI_NAMESPACE, QueryResultInterceptor.NIL_ATTR);
		// Reset so a reused buffer drops the previous value.
		value.length = 0;
		int e = reader.next();
		while (e != XMLStreamConstants.END_ELEMENT) {
			if (e == XMLStreamConstants.START_ELEMENT) {
				// A nested element is rejected; only text may appear inside a value.
				throw new XMLStreamException("Unexpected element " + reader.getLocalName());
			}
			// Comments and processing instructions are skipped.
			if (e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA || e == XMLStreamConstants.SPACE) {
				value.append(reader.getTextCharacters(), reader.getTextStart(), reader.getTextLength());
			}
			e = reader.next();
		}
		// An xsi:nil of "true" or "1" gives null even when text was read; either way the reader
		// ends on the END_ELEMENT.
		return "true".equals(nil) || "1".equals(nil) ? null : value;
	}

	static XsiValue resolve(XMLStreamReader reader, XsiValue value) {
		try {
			return parseXsi(reader, value);
		} catch (XMLStreamException ex) {
			// Rewrapped as an unchecked ConversionException, so callers that do not declare
			// XMLStreamException can use it.
			throw new ConversionException(ex);
		}
	}

	public abstract Object toJava(Object jxmlv, Object cmi, Object cxt) throws ApiException;

	public abstract Object fromBulk(Object jbv, ColumnMeta cmi, ConverterContext cxt) throws ApiException;

	public Object toJavaFromBulk(Object jbv, Object cmi, Object cxt) throws ApiException {
		return fromBulk(jbv, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	/**
	 * REST text has the lexical forms of the bulk text; empty text is null.
	 */
	public Object fromText(CharSequence csq, ColumnMeta cmi, ConverterContext cxt) throws ApiException {
		// An empty string gives null, and "abc" goes to fromBulk("abc").
		return csq == null || csq.length() == 0 ? null : fromBulk(csq.toString(), cmi, cxt);
	}

	public Object toJavaFromText(CharSequence csq, Object cmi, Object cxt) throws ApiException {
		return fromText(csq, (ColumnMeta) cmi, (ConverterContext) cxt);
	}

	public Object toText(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// toFilterLiteral and format check for null before calling this; a null here throws
		// NullPointerException.
		return jval.toString();
	}

	/**
	 * The element of a create/update sObject: the field in the sObject namespace, holding the
	 * value's text as given (subclasses pass it formatted), or xsi:nil for null.
	 */
	public Object toXml(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		Element e = cxt.document.createElementNS(QueryResultInterceptor.SOBJECT_NAMESPACE, cmi.getName());
		if (jval == null) {
			e.setAttributeNS(QueryResultInterceptor.XSI_NAMESPACE, "xsi:nil", "true");
		} else {
			e.setTextContent(jval.toString());
		}
		return e;
	}

	/**
	 * The SOQL literal: null, or the text unquoted (numbers, booleans, dates).
	 */
	String toFilterLiteral(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return jval == null ? "null" : toText(jval, cmi, cxt).toString();
	}

	public Object toBulkValue(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return toText(jval, cmi, cxt);
	}

	/**
	 * Text of a report parameter or a DDL default value.
	 */
	public String format(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return jval == null ? null : toText(jval, cmi, cxt).toString();
	}

	public String toPrintable(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		// Null prints as "<NULL>".
		return jval == null ? "<NULL>" : String.valueOf(jval);
	}

	public String write(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return toPrintable(jval, cmi, cxt);
	}

	public String convert(Object jval, ColumnMeta cmi, ConverterContext cxt) {
		return toPrintable(jval, cmi, cxt);
	}
}
