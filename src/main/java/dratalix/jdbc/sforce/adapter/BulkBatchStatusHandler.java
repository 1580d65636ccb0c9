package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;

import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * Fetches the status of one bulk batch. The field named job holds that BulkBatch, not a BulkJob.
 */
public class BulkBatchStatusHandler extends SfResponseHandler {

	static String footprint = "$Revision$";

	private final BulkBatch job;
	

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param job
	 */
	BulkBatchStatusHandler(SalesforceSession session, BulkBatch job){
		super(session);
		this.job = job;
		this.getRequest = false;
	}

	@Override
	String getTypeName() {
		return "BULK BATCH STATUS";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		BulkJob activeJob = job.getJob();
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job/");
		builder.append(activeJob.getIdentifier());
		builder.append("/batch/");
		builder.append(job.getId());
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		// The parsed status is stored on the batch given to the constructor.
		job.parseStatus(stream);
	}
	
	@Override
	ApiException buildError(int errorCode, InputStream stream) {
		// the job does most of the work for building the error
		return job.getJob().buildError(errorCode, stream);
	}

}
