/*
 * Fetches a report's page with a GET and reads its parameter form to set up the report's fields.
 * The page is parsed through TagSoup's SAX factory, so it does not need to be well-formed XML. A
 * ReportParameterHandler collects the input fields, the output fields and the redirect URL, and
 * these are handed to the report in that order.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

public class GetParameterInfoHandler extends SfResponseHandler {

	static String footprint = "$Revision$";
	
	private final SfMetaReport report;

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param report
	 */
	GetParameterInfoHandler(SalesforceSession session, SfMetaReport report){
		super(session);
		this.report = report;
		this.getRequest = true;
	}

	@Override
	String getTypeName() {
		return "GET PARAMETER INFO";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		String rid = report.getID();
		// The report's ID is used when present; only when it is null is the report's stored URL
		// appended to the base URL instead.
		if (rid == null) {
			builder.append(report.getURL());
		} else {
			builder.append(rid);
		}
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		SfField []fields = null;
		ReportParameterHandler parameterHandler = new ReportParameterHandler();
		SAXParserFactory factory = new SAXFactoryImpl();
		
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(stream, parameterHandler);
			fields = parameterHandler.getInputFields();
			report.prepareFields(fields);
			fields = parameterHandler.getOutputFields();
			report.setFields(fields);
			report.setRedirectURL(parameterHandler.getRedirectUrl());
		} catch (SAXException e) {
			// Parse failures and parser setup failures are wrapped with different error codes,
			// while I/O errors are wrapped generically.
			throw errorFactory.wrapError(e, 10009);
		} catch (ParserConfigurationException e) {
			throw errorFactory.wrapError(e, 10010);
		} catch (IOException e) {
			throw ApiErrors.wrap(e);
		}
	}
}
