/*
 * Downloads a report as CSV with a GET and stores the parsed rows in the result field, using the
 * base handler's shared CSV parsing.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;

import dratalix.phoenix6_00_1327.api.ApiException;

public class GetReportHandler extends SfResponseHandler {

	static String footprint = "$Revision$";

	private final SfMetaReport report;
	
	InMemoryResultSet result;

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param report
	 */
	GetReportHandler(SalesforceSession session, SfMetaReport report){
		super(session);
		getRequest = true;
		this.report = report;
	}

	@Override
	String getTypeName() {
		return "GET REPORT";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		String rid = report.getID();
		if (rid == null) {
			builder.append(report.getURL());
			// The stored report URL is followed by '&' and the ID by '?'. For example, an ID of
			// abc gives pkgURL + "abc?export=1&enc=UTF-8&xf=csv".
			builder.append('&');
		} else {
			builder.append(rid);
			builder.append('?');
		}
		builder.append("export=1&enc=UTF-8&xf=csv");
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		result = parseCsvResponse(stream);
	}

}
