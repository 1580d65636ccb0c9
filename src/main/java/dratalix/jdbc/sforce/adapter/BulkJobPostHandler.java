package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.util.logging.Level;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.AdapterLogger;

public class BulkJobPostHandler extends SfPostHandler {

	static String footprint = "$Revision$";

	private final BulkJob job;
	private final String content;
	private final AdapterLogger log;

	/**List of Tables which are PkChunking enabled*/
	private static final String[] pkChunkTables = { "account",
											 "campaign",
											 "campaignMember",
											 "case",
											 "contact",
											 "lead",
											 "loginHistory",
											 "opportunity",
											 "task",
										 	 "user"
										   };
	
	/**
	 * Creates a new instance. 
	 * @param session
	 * @param job 
	 */
	BulkJobPostHandler(SalesforceSession session, BulkJob job, String content){
		super(session);
		this.job = job;
		this.content = content;
		this.getRequest = false;
		this.log = this.errorFactory.logger;
	}

	@Override
	void configurePost(HttpPost post) throws ApiException {
		if (log.isLoggable(Level.FINEST)) {
			log.entry().textParam("BULK JOB CONTENT:", content)
			.log(Level.FINEST, "SfHandlePostBulkJob.setPostParameters");
		}
		StringEntity info = new StringEntity(content, 
				ContentType.APPLICATION_XML.withCharset("UTF-8"));
		// A non-chunked entity is sent with a Content-Length header.
		info.setChunked(false);
		post.setEntity(info);

		StringBuilder parentTable = new StringBuilder();
		// The PK chunking header is added only when the session enables it and the content is not
		// a close request, that is, it does not contain "<state>Closed</state>".
		if (session.getPkChunking() && content.contains("<state>Closed</state>") == false)
		{
			//This will tell if the table is valid for PkChunking and also 
			//get the parent Table Name if its a share table 
			boolean supported = supportsPkChunking(parentTable);
			
			if (supported)	{
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Table supports PkChunking");
					if (parentTable.length() == 0) {
						log.log(Level.FINE, "Table has no ParentTable");
					} else {
						log.entry().textParam("ParentTable", parentTable.toString())
						.log(Level.FINE, "SfHandlePostBulkJob.setPostParameters");
					}
				}
				
				int chunkSize = session.getProperties().getInteger("PKChunkSize");
				
				//for a chunk size of 100000 it is enough to set the value to true
				if (chunkSize == SForceConnectionProperties.DEFAULT_PK_CHUNK_SIZE) {
					if (parentTable.length() == 0) {
						post.setHeader("Sforce-Enable-PKChunking", "true");
					} else {
						post.setHeader("Sforce-Enable-PKChunking", "true; parent=" + parentTable.toString());
					}

				} else {
					// Example: chunk size 50000 on AccountShare gives "chunkSize=50000;
					// parent=account". The parent name is lower case because it comes from the
					// lowercased table name.
					if (parentTable.length() == 0) {
						post.setHeader("Sforce-Enable-PKChunking", "chunkSize=" + chunkSize);
					} else {
						post.setHeader("Sforce-Enable-PKChunking", "chunkSize=" + chunkSize + "; parent=" + parentTable.toString());
					}
				}
			}
		}
	}

	
	/**
	 * Checks if the PkChunking is supported on the table and also the
	 * name of the parent table if its a share table
	 * @param parentTable
	 * @return - if the table supports Pkchunking
	 */
	private boolean supportsPkChunking(StringBuilder parentTable) {
		boolean supported = false;
		// Any custom table is supported. "foo__share" appends parent "foo__c"; other custom names
		// leave parentTable empty.
		SalesforceTable table = (SalesforceTable)job.target.tableRef.getTable();
		String tableName = table.getName().toLowerCase();

		if ( table.isCustom())
		{
			//Custom share tables end with __share; the parent table name
			//replaces __share with __c
			if (tableName.endsWith("__share")){
				parentTable.append(tableName.substring(0, tableName.indexOf("__share")) + "__c");
			}
			return true;
		}
		else
		{
			// A standard share table is supported only if the name before "share" is listed. For
			// example, "accountshare" gives the parent "account", and a table named just "share"
			// gives an empty name that matches nothing.
			if (tableName.endsWith("share")) {
				// get the Parent Table Name
				String partial = tableName.substring(0,tableName.indexOf("share"));
				for (String str : pkChunkTables) {
					if (str.equalsIgnoreCase(partial)) {
						parentTable.append(partial);
						supported = true;
						break;
					}
				}
			} else {
				// only the listed standard tables support PkChunking
				for (String str : pkChunkTables) {
					if (str.equalsIgnoreCase(tableName)) {
						supported = true;
						break;
					}
				}
			}
		}
		return supported;
	}

	@Override
	String getTypeName() {
		return "BULK JOB";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job");
		// A job without an identifier posts to ".../job"; a job with one posts to ".../job/<id>".
		String identifier = job.getIdentifier();
		if (identifier != null) {
			builder.append('/');
			builder.append(identifier);
		}
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		job.parseResponse(stream);
	}
	
	@Override
	ApiException buildError(int errorCode, InputStream stream) {
		return job.buildError(errorCode, stream);
	}

}
