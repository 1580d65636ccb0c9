package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;

import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * Fetches the status of one bulk batch.
 */
public class BulkBatchStatusHandler extends SfResponseHandler {

	static String footprint = "$Revision$";

	private final BulkBatch batch;
	

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param batch
	 */
	BulkBatchStatusHandler(SalesforceSession session, BulkBatch batch){
		super(session);
		this.batch = batch;
		this.getRequest = false;
	}

	@Override
	String getTypeName() {
		return "BULK BATCH STATUS";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		BulkJob activeJob = batch.getJob();
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job/");
		builder.append(activeJob.getIdentifier());
		builder.append("/batch/");
		builder.append(batch.getId());
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		// The parsed status is stored on the batch given to the constructor.
		batch.parseStatus(stream);
	}
	
	@Override
	ApiException buildError(int errorCode, InputStream stream) {
		// the job does most of the work for building the error
		return batch.getJob().buildError(errorCode, stream);
	}

}
