/*
 * Holds one Bulk API batch's status for its owning BulkJob. parseStatus reads a batchInfo document
 * through BulkJob.parseElements and overwrites id, jobId, state and stateMessage. The timing,
 * count and date fields and the result set change only through their setters. The job reference is
 * fixed at construction, while every other field can be replaced by a later status read.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * One batch of a bulk job, as the batchInfo XML describes it.
 */
class BulkBatch {

	private final BulkJob job;
	private String id;
	private String jobId;
	private BatchState state;
	private String stateMessage;
	private Date createdDate;
	private Date systemModstamp;
	private int recordsProcessed;
	private int recordsFailed;
	private String totalProcessingTime;
	private String apiActiveProcessingTime;
	private String apexProcessingTime;
	/**
	 * Set from outside through setResults; parseStatus never touches it.
	 */
	private BulkBatchResultSet results;

	BulkBatch(BulkJob job) {
		this.job = job;
	}

	BulkJob getJob() {
		return job;
	}

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	void setJobId(String jobId) {
		this.jobId = jobId;
	}

	BatchState getState() {
		return state;
	}

	void setState(BatchState state) {
		this.state = state;
	}

	String getStateMessage() {
		return stateMessage;
	}

	void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}

	void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	void setSystemModstamp(Date systemModstamp) {
		this.systemModstamp = systemModstamp;
	}

	void setRecordsProcessed(int recordsProcessed) {
		this.recordsProcessed = recordsProcessed;
	}

	void setRecordsFailed(int recordsFailed) {
		this.recordsFailed = recordsFailed;
	}

	void setTotalProcessingTime(String totalProcessingTime) {
		this.totalProcessingTime = totalProcessingTime;
	}

	void setApiActiveProcessingTime(String apiActiveProcessingTime) {
		this.apiActiveProcessingTime = apiActiveProcessingTime;
	}

	void setApexProcessingTime(String apexProcessingTime) {
		this.apexProcessingTime = apexProcessingTime;
	}

	void setResults(BulkBatchResultSet results) {
		this.results = results;
	}

	/**
	 * Reads a batchInfo document into this batch.
	 */
	void parseStatus(InputStream stream) throws ApiException {
		try {
			// parseElements yields element name to text, so an element missing from the document
			// reads as null here.
			HashMap<String, String> info = BulkJob.parseElements(stream);
			id = info.get("id");
			jobId = info.get("jobId");
			// This runs after id and jobId are already overwritten, so a missing or unrecognized
			// state throws IllegalArgumentException, unwrapped, and leaves the batch partly
			// updated.
			state = BatchState.fromValue(info.get("state"));
			stateMessage = info.get("stateMessage");
		} catch (XMLStreamException e) {
			// Only XML read errors are converted to ApiException here.
			throw ApiErrors.wrap(e);
		}
	}
}
