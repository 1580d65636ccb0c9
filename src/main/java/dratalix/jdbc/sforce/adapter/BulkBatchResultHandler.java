/*
 * Downloads the results of one finished bulk batch as CSV and loads them into an in-memory result
 * set kept in the result field. getURL addresses the batch's result resource under its job.
 * processResponse decodes the body as UTF-8 and rejects any body that does not start with a double
 * quote. Error replies are built by the batch's job.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

public class BulkBatchResultHandler extends SfResponseHandler {

	static String footprint = "$Revision$";

	private final BulkBatch batch;
	
	/**
	 * Stays null unless processResponse reads a CSV body.
	 */
	InMemoryResultSet result;

	/**
	 * Creates a new instance. 
	 * @param session
	 * @param batch
	 */
	BulkBatchResultHandler(SalesforceSession session, BulkBatch batch){
		super(session);
		this.batch = batch;
		this.getRequest = false;
	}

	@Override
	String getTypeName() {
		return "BULK BATCH RESULT";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		BulkJob job = batch.getJob();
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job/");
		builder.append(job.getIdentifier());
		builder.append("/batch/");
		builder.append(batch.getId());
		builder.append("/result");
		return builder.toString();
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		InputStreamReader in = null;
		BufferedReader buff_in = null;
		BulkResultReader reader = new BulkResultReader(errorFactory);
		try {
			in = new InputStreamReader(stream,"UTF-8");
			buff_in = new BufferedReader(in);
			// The first character is consumed here, so readResults gets the reader positioned just
			// after the opening quote of the first CSV field.
			int head = buff_in.read();
			if (head == '"') {
				result = reader.readResults(buff_in);
				// Closing and nulling the reader here keeps the finally block from closing it a
				// second time.
				buff_in.close();
				buff_in = null;
			} else {
				errorFactory.logger.entry()
				.message("Batch results did not return a CSV response")
				.param("First character", Character.valueOf((char) head))
				.log(Level.CONFIG, "SfHandleGetBulkBatchResult.processResponse");
				// not a csv response, so throw an error
				throw errorFactory.newSfError(9055);
			}
			
		} catch (IOException io) {
			throw ApiErrors.wrap(io);
		} finally {
			try {if (buff_in != null ) {buff_in.close();}}catch (IOException ignore) {}
		}
	}
	
	@Override
	ApiException buildError(int errorCode, InputStream stream) {
		// the job does most of the work for building the error
		return batch.getJob().buildError(errorCode, stream);
	}

}
