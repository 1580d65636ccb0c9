/*
 * A CXF in-interceptor that binds query, queryMore, queryAll and retrieve responses itself. It
 * reads the XML stream directly into QueryResult or SObject lists and stores them as the message's
 * content list; other responses pass through unchanged. Each record is read as a type element and
 * an Id element, followed by field elements. Fields typed as QueryResult or sf:sObject are parsed
 * recursively. Other fields are converted by the TypeConverter of the column found through
 * typeRegistry, or by the string converter when the column is unknown. setTypeRegistry must be
 * called before any record is parsed.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

import org.apache.cxf.binding.xml.interceptor.XMLMessageInInterceptor;
import org.apache.cxf.interceptor.AbstractInDatabindingInterceptor;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessageInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.staxutils.DepthXMLStreamReader;
import org.apache.cxf.wsdl.interceptors.DocLiteralInInterceptor;
import dratalix.phoenix6_00_1327.api.type.ConversionException;

public class QueryResultInterceptor extends AbstractInDatabindingInterceptor
{
	final static String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	final static String SOBJECT_NAMESPACE = "urn:sobject.partner.soap.sforce.com";
	final static String PARTNER_NAMESPACE = "urn:partner.soap.sforce.com";

	final static String RESULT_ELEMENT = "result";
	final static String DONE_ELEMENT = "done";
	final static String QUERY_LOCATOR_ELEMENT = "queryLocator";
	final static String RECORDS_ELEMENT = "records";

	final static String ID_ELEMENT = "Id";
	final static String TYPE_ELEMENT = "type";
	final static String SIZE_ELEMENT = "size";

	final static String TYPE_ATTR = "type";
	final static String NIL_ATTR = "nil";

	final static String QUERY_RESULT_TYPE = "QueryResult";
	final static String SOBJECT_TYPE = "sf:sObject";
	final static String XSD_PREFIX = "xsd:";
	final static String DATE_TIME_TYPE = "dateTime";

	/**
	 * One XsiValue is reused for every value read and converted by this interceptor.
	 */
	TypeConverter.XsiValue xsiValue = new TypeConverter.XsiValue();

	/**
	 * Null until setTypeRegistry; parseSObject dereferences it for every record.
	 */
	SforceNativeMetaData typeRegistry;

	public QueryResultInterceptor()
	{
		/*
		 * Runs after the XML message in interceptor and before the doc-literal in interceptor.
		 */
		super("unmarshal");
		// The ordering puts the content list in place after the XML reader exists and before
		// doc-literal binding runs.
		addAfter(XMLMessageInInterceptor.class.getName());
		addBefore(DocLiteralInInterceptor.class.getName());
	}

	void setTypeRegistry(SforceNativeMetaData tr) { typeRegistry = tr; }

	@Override
	public void handleMessage(Message message)
	{
		Exchange ex = message.getExchange();
		BindingOperationInfo bop = ex.getBindingOperationInfo();
		MessageInfo mi = getMessageInfo(message, bop, true);
		List<MessagePartInfo> parts = mi.getMessageParts();
		// Only the first message part is examined and filled.
		MessagePartInfo mpi = parts.get(0);

		//	This is the first MessagePartInfo
		String name = mpi.getConcreteName().getLocalPart();

		// The part's local name identifies the response operation; any other name leaves the
		// message untouched.
		if (name.equals("queryResponse") || name.equals("queryMoreResponse") || name.equals("queryAllResponse"))
		{
			DepthXMLStreamReader xmlreader = getXMLStreamReader(message);
			getDataReader(message);
			MessageContentsList mcl = new MessageContentsList();
			QueryResult qr = parseQueryResult(xmlreader);
			mcl.put(parts.get(0), qr);
			message.setContent(List.class, mcl);
		}
		else if (name.equals("retrieveResponse"))
		{
			DepthXMLStreamReader xmlreader = getXMLStreamReader(message);
			getDataReader(message);
			MessageContentsList mcl = new MessageContentsList();
			List<SObject> records = parseRecords(xmlreader);
			mcl.put(parts.get(0), records); // parts.get(0) is a message part info ...
			message.setContent(List.class, mcl);
		}
	}

	private QueryResult parseQueryResult(DepthXMLStreamReader xmlreader)
	{
		int e;
		QueryResult qr = null;
		try
		{
			e = xmlreader.next();
			// Loops over result elements until the wrapper's end tag. If several appear, the last
			// one wins; if none appear, null is returned.
			while (e != XMLStreamConstants.END_ELEMENT)
			{
				// A mismatched element throws XMLStreamException, which is rethrown as a
				// RuntimeException.
				xmlreader.require(XMLStreamConstants.START_ELEMENT, PARTNER_NAMESPACE, RESULT_ELEMENT);
				qr = parseQueryResultBody(xmlreader);
				e = xmlreader.next();
			}
		}
		catch (XMLStreamException x)
		{
			throw new RuntimeException("Couldn't parse stream.", x);
		}
		return qr;
	}

	private List<SObject> parseRecords(DepthXMLStreamReader xmlreader)
	{
		List<SObject> results = new ArrayList<>();
		int e;
		try
		{
			e = xmlreader.next();
			while (e != XMLStreamConstants.END_ELEMENT)
			{
				xmlreader.require(XMLStreamConstants.START_ELEMENT, PARTNER_NAMESPACE, RESULT_ELEMENT);
				String n = xmlreader.getAttributeValue(XSI_NAMESPACE, NIL_ATTR);
				// A result marked xsi:nil="true" adds nothing to the list.
				boolean nil = n != null && n.equals("true");
				if (!nil)
				{
					SObject so = parseSObject(xmlreader);
					results.add(so);
				}
				else
				{
					// The extra step moves past the nil element's end tag, so the following next()
					// reaches the next sibling.
					e = xmlreader.next(); // move off of end element.
				}
				e = xmlreader.next();
			}
		}
		catch (XMLStreamException x)
		{
			throw new RuntimeException("Couldn't parse stream.", x);
		}
		return results;
	}

	private QueryResult parseQueryResultBody(DepthXMLStreamReader xmlreader) throws XMLStreamException
	{
		QueryResult qr = new QueryResult();
		xmlreader.next(); // next start element.
		// Expects the fixed order done, then queryLocator, then records and size elements.
		xmlreader.require(XMLStreamConstants.START_ELEMENT, PARTNER_NAMESPACE, DONE_ELEMENT);

		/*
		 * Again, no attributes. CHARACTERS, followed by END_ELEMENT
		 */

		TypeConverter.XsiValue xmlvalue = TypeConverter.parseXsi(xmlreader, xsiValue);
		// Done is true unless a value is present and false, so a missing value counts as done.
		qr.setDone(xmlvalue == null || !xmlvalue.isFalse());

		xmlreader.next(); // START_ELEMENT queryLocator

		xmlreader.require(XMLStreamConstants.START_ELEMENT, PARTNER_NAMESPACE, QUERY_LOCATOR_ELEMENT);
		String queryLocator = readText(xmlreader);
		qr.setQueryLocator(queryLocator);

		List<SObject> results = qr.getRecords();

		int e = xmlreader.next();
		while (e != XMLStreamConstants.END_ELEMENT)
		{

			String localName = xmlreader.getLocalName();
			if (localName.equals(RECORDS_ELEMENT))
			{
				SObject so = parseSObject(xmlreader);
				results.add(so);
			}
			else if (localName.equals(SIZE_ELEMENT))
			{
				String text = readText(xmlreader);
				// A missing or non-numeric size text makes parseInt throw NumberFormatException.
				qr.setSize(Integer.parseInt(text));
			}
			e = xmlreader.next();
		}
		return qr;
	}

	private SObject parseSObject(DepthXMLStreamReader xmlreader) throws XMLStreamException
	{
		SObject so = new SObject();

		xmlreader.next(); // next start element.
		/*
		 * Element 0: Type
		 */
		ConverterContext writer = new ConverterContext(xmlreader, typeRegistry); // accessors need a row context.
		// The record's first child must be the type element in the sobject namespace.
		xmlreader.require(XMLStreamConstants.START_ELEMENT, SOBJECT_NAMESPACE, TYPE_ELEMENT);

		/*
		 * This is the type name. There can be no attributes. The next event is CHARACTERS, followed by an END_ELEMENT
		 */
		String sType = readText(xmlreader);
		so.setType(sType);

		/*
		 * Find the instance of the table that was retrieved.
		 * The parsing requires this in order to understand the format of the payload.
		 */
		SalesforceTable table = typeRegistry.getTypeInfo(0).findTable(sType);

		/*
		 * Element 1: Id
		 */
		xmlreader.next(); // START_ELEMENT Id

		xmlreader.require(XMLStreamConstants.START_ELEMENT, SOBJECT_NAMESPACE, ID_ELEMENT);
		String sId = readText(xmlreader);
		// A nil Id leaves the SObject's Id unset.
		if (sId != null)
		{
			so.setId(sId);
		}

		/*
		 * Advance xmlreader to START_ELEMENT
		 */
		int e = xmlreader.next();

		// Row values are kept in the any-fields.
		List<Object> rowValues = so.getAny();
		while (e != XMLStreamConstants.END_ELEMENT)
		{
			if (e == XMLStreamConstants.START_ELEMENT)
			{
				String type = xmlreader.getAttributeValue(XSI_NAMESPACE, TYPE_ATTR);
				if ((type != null) && !(type.startsWith(XSD_PREFIX))) // Zero length strings will take this branch.
				{
					if (type.equals(QUERY_RESULT_TYPE))
					{
						// A nested query result, typically child records, is stored as one
						// QueryResult value in the row.
						rowValues.add(parseQueryResultBody(xmlreader));
					}
					else if (type.equals(SOBJECT_TYPE))
					{
						// A nested sObject is parsed recursively and stored as one row value.
						rowValues.add(parseSObject(xmlreader));
					}
					else
					{
						// Any other non-xsd type stops parsing with the record's type and Id in
						// the message.
						throw new XMLStreamException("Unexpected XSI type:" + type + " processing SObject: " + sType
								+ ":" + sId);
					}
				}
				else
				{
					ColumnMeta columnMeta = null;
					if (table != null)
					{
						// Columns are matched by element local name; an unknown name leaves
						// columnMeta null.
						columnMeta = table.findColumn(xmlreader.getLocalName());
					}
					try
					{
						Object value;
						// Any xsi:type ending in dateTime is read through DateTimeAccessor and stored
						// as its toString text, not as a date-time object.
						if ((type == null) || !(type.endsWith(DATE_TIME_TYPE)))
						{
							// For example, a field of an unknown column is converted with
							// StringAccessor.DEFAULT_CONVERTER.
							TypeConverter converter = (columnMeta != null) ? columnMeta.converter
									: StringAccessor.DEFAULT_CONVERTER;
							value = converter.toJava(xsiValue, columnMeta, writer);
						}
						else
						{
							Object date = DateTimeAccessor.INSTANCE.toJava(xsiValue, columnMeta, writer);
							// Date-time values are kept as the text of the converted object, not
							// as the object itself.
							value = date.toString();
						}
						rowValues.add(value);
					}
					catch (ConversionException cx)
					{
						// These should be converted to tunneled exceptions. The XMLStreamException is likely the cause;
						// any other conversion error is thrown as it is.
						if (!(cx.getCause() instanceof XMLStreamException))
							throw cx;
						// A conversion error caused by the stream is rethrown as the original
						// XMLStreamException; all other conversion errors propagate unchanged.
						throw (XMLStreamException) cx.getCause();
					}
				}
			}
			else
			{
				// Any event between fields other than a start tag, such as character data, aborts
				// parsing.
				throw new XMLStreamException("Unexpected parser state processing SObject: " + sType + ":" + sId);
			}

			e = xmlreader.next();
		}

		return so;
	}

	/**
	 * Returns null when parseXsi yields no value, for example for a nil element.
	 */
	String readText(DepthXMLStreamReader xmlreader) throws XMLStreamException
	{
		TypeConverter.XsiValue xmlvalue = TypeConverter.parseXsi(xmlreader, xsiValue);
		if (xmlvalue == null)
		{
			return null;
		}
		return xmlvalue.toString();
	}

}
