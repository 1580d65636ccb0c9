/*
 * Carries the state converters need for one conversion. The reader constructor serves decoding an
 * XML record; the session constructors serve encoding values, optionally into a DOM document.
 * Which constructor is used also decides utcTime.
 */
package dratalix.jdbc.sforce.adapter;

import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;

import dratalix.phoenix6_00_1327.api.core.DriverLogger;

/**
 * The row context of the converters: the XML stream a record is read from, or the DOM document
 * the fields of a create/update are written into.
 */
class ConverterContext {
	final XMLStreamReader reader;
	final Document document;
	/**
	 * Salesforce sends times of day in UTC, so values read from its XML carry no session offset.
	 */
	final boolean utcTime;
	final SalesforceSession session;
	final DriverLogger logger = new DriverLogger();

	/**
	 * Read side: session is null here, so converters that need the session, such as
	 * DateAccessor.fromText, need a context made by a session constructor.
	 */
	ConverterContext(XMLStreamReader reader, SforceNativeMetaData typeRegistry) {
		this.reader = reader;
		this.document = null;
		this.utcTime = true;
		this.session = null;
	}

	ConverterContext(SalesforceSession session) {
		this(session, null);
	}

	/**
	 * Write side: utcTime is false, and document may be null, as with the CSV writers in BulkJob.
	 */
	ConverterContext(SalesforceSession session, Document document) {
		this.reader = null;
		this.document = document;
		this.utcTime = false;
		this.session = session;
	}
}
