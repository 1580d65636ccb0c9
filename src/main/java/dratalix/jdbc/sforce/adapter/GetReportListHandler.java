/*
 * Requests the report list servlet with a GET. The reports that SfMetaReport.parseReports reads
 * from the reply are kept in the reports field, which stays null until a reply is processed.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.util.ArrayList;

import dratalix.phoenix6_00_1327.api.ApiException;

public class GetReportListHandler extends SfResponseHandler {

	static String footprint = "$Revision$";
	
	ArrayList<SfMetaReport> reports;

	/**
	 * Creates a new instance. 
	 * @param session
	 */
	GetReportListHandler(SalesforceSession session){
		super(session);
		// Marks the request as a GET; isGetRequest reports this flag.
		getRequest = true;
	}

	@Override
	String getTypeName() {
		return "GET REPORT LIST";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("servlet/servlet.ReportList");
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		reports = SfMetaReport.parseReports(stream, errorFactory);
	}

}
