/*
 * Submits one batch to an existing bulk job. The POST goes to the job's batch URL, with the
 * prepared batch content as an unchunked body. The reply is parsed into a new BulkBatch, which is
 * kept in the batch field for the caller to read. Error replies are turned into exceptions by the
 * owning job.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.util.logging.Level;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.client.methods.HttpPost;
import dratalix.phoenix6_00_1327.api.ApiException;

class BulkBatchPostHandler extends SfPostHandler {

	static String footprint = "$Revision$";

	private final BulkJob job;
	private final BulkBatchContent requestContent;
	/**
	 * Null until processResponse runs on a successful reply; after that it holds the status of the
	 * batch the server created.
	 */
	BulkBatch batch;

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param job
	 */
	BulkBatchPostHandler(SalesforceSession session, BulkJob job, BulkBatchContent requestContent){
		super(session);
		this.job = job;
		this.requestContent = requestContent;
		this.getRequest = false;
	}
	
	@Override
	void configurePost(HttpPost post) throws ApiException {
		if (errorFactory.logger.isLoggable(Level.FINEST)) {
			errorFactory.logger.logFrom(Level.FINEST, "SfHandlePostBulkBatch.setPostParameters", "CREATE BATCH REQUEST CONTENT: " + '\n' + requestContent.getContent());
		}
		AbstractHttpEntity entity = requestContent.toEntity();
		// Setting chunked to false sends the body with a fixed length instead of chunked transfer
		// encoding.
		entity.setChunked(false);
		post.setEntity(entity);
	}

	@Override
	String getTypeName() {
		return "BULK BATCH";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job");
		builder.append("/");
		builder.append(job.getIdentifier());
		builder.append("/batch");
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		batch = new BulkBatch(this.job);
		batch.parseStatus(stream);
	}

	@Override
	ApiException buildError(int errorCode, InputStream stream) {
		// the job does most of the work for building the error
		return job.buildError(errorCode, stream);
	}

	
}
