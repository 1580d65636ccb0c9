/*
 * Drives one Bulk API job through the session. A query is sent as one batch with submitQuery; a
 * load goes through load, which opens the job with startJob, writes each slice of the change set's
 * rows as CSV with toCsv and sends it as a batch. Every batch is polled with waitFor until it
 * finishes. As isParallel returns false, each batch's results are read before the next is sent:
 * returned ids are copied into the rows and rejected rows become errors. getResults must run
 * before nextResults, because it resets resultIndex and may swap in PK-chunk batches.
 * parseResponse stores the id of a reply, which getIdentifier returns.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.AbstractBulkJob;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.IoError;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyMapping;

/**
 * A Bulk API 1.0 job: a query, or the rows of a change set sent as CSV batches. Each batch of
 * rows is waited for before the next is sent.
 */
class BulkJob extends AbstractBulkJob {

	/** Bulk operation names by ChangeSet operation; 5 is a query. */
	private static final String[] OPERATIONS = { null, "insert", "delete", "update", "upsert", "query" };

	final SalesforceSession session;
	/**
	 * Batches in the order they were sent. For a query, index 0 is the query batch until
	 * getResults replaces the list with the chunk batches.
	 */
	final ArrayList<BulkBatch> batches = new ArrayList<BulkBatch>();
	/**
	 * Set by parseResponse from the id element of a server reply.
	 */
	private String id;
	/**
	 * Position in batches of the query result being read: getResults sets it to 0 and nextResults
	 * advances it.
	 */
	private int resultIndex;

	BulkJob(SalesforceSession session, AbstractBulkJob.JobSpec spec) {
		super(spec);
		this.session = session;
	}

	String getIdentifier() {
		return id;
	}

	void startJob() throws ApiException {
		// Operation names come from the OPERATIONS table by the target's operation number, and the
		// object is the target table's name. For example, an update gives
		// <operation>update</operation><object>Name</object> followed by the concurrency mode and
		// content type.
		StringBuilder info = new StringBuilder("<operation>").append(OPERATIONS[target.operation])
				.append("</operation><object>").append(((SalesforceTable) target.tableRef.getTable()).getName()).append("</object>");
		if (OPERATIONS[target.operation].equals("upsert")) {
			// An upsert also names its external id field, which is the change set's key column.
			info.append("<externalIdFieldName>").append(target.changes.keyColumn.getColumnMeta().getName()).append("</externalIdFieldName>");
		}
		if (target.changes != null) {
			// The concurrency mode is added only for a load, taken from the
			// BulkLoadConcurrencyMode property.
			info.append("<concurrencyMode>").append(session.getProperties().getString("BulkLoadConcurrencyMode")).append("</concurrencyMode>");
		}
		session.updateBulkJob(this, jobInfo(info.append("<contentType>CSV</contentType>")));
	}

	void submitQuery(String soql) throws ApiException {
		// The query goes in as the job's only batch, at index 0, which is where getResults looks
		// for it. Closing the job afterwards tells the server no more batches follow.
		batches.add(session.startBulkBatch(this, new BulkBatchContent(soql)));
		session.updateBulkJob(this, jobInfo("<state>Closed</state>"));
	}

	/**
	 * Waits for the query and returns the results of its first batch. With PK chunking the query
	 * batch is not processed, and the chunk batches of the job are read in its place.
	 */
	BulkBatchResultSet getResults() throws ApiException {
		// Assumes submitQuery has added the query batch.
		BulkBatch query = batches.get(0);
		waitFor(query);
		// With PK chunking the server leaves the query batch NOTPROCESSED, and the rows come from
		// the chunk batches instead.
		if (query.getState() == BatchState.NOTPROCESSED) {
			// The list is cleared so that fetchBatchList fills it with chunk batches only. Every
			// chunk is waited for before the first one is read.
			batches.clear();
			new PkChunkBatchListHandler(session, query).fetchBatchList(batches);
			for (BulkBatch batch : batches) {
				waitFor(batch);
			}
		}
		resultIndex = 0;
		// Returns null when chunking produced no batches.
		return batches.isEmpty() ? null : session.processBulkQueryBatchResults(batches.get(0));
	}

	/**
	 * Returns the results of the next batch of the query, or null after the last.
	 */
	BulkBatchResultSet nextResults() throws ApiException {
		// Pre-increments, so with three batches the calls after getResults return batch 1, then
		// batch 2, then null. Later calls keep returning null.
		return ++resultIndex < batches.size() ? session.processBulkQueryBatchResults(batches.get(resultIndex)) : null;
	}

	/**
	 * Sends the rows of the change set in batches of batchSize and returns the count of rows
	 * changed. Failed rows are added to the change set as errors.
	 */
	int load(int batchSize) throws ApiException {
		ChangeSet changes = target.changes;
		int count = 0;
		startJob();
		// batchSize must be positive for idx to advance. For example, 250 rows in batches of 100
		// send slices starting at 0, 100 and 200, with 100, 100 and 50 rows.
		for (int idx = 0; idx < changes.rows.length; idx += batchSize) {
			batches.add(session.startBulkBatch(this, new BulkBatchContent(toCsv(changes, idx, Math.min(batchSize, changes.rows.length - idx)))));
			if (!isParallel()) {
				// In sequential mode the batch just sent, at index size - 1, is read before the
				// next slice is built.
				count += readResults(changes, batches.size() - 1, batchSize);
			}
		}
		// The job is closed only after every batch has been added.
		session.updateBulkJob(this, jobInfo("<state>Closed</state>"));
		// In sequential mode i starts at batches.size(), so this loop reads nothing. In parallel
		// mode it reads every batch once the job is closed.
		for (int i = isParallel() ? 0 : batches.size(); i < batches.size(); i++) {
			count += readResults(changes, i, batchSize);
		}
		return count;
	}

	/**
	 * True when every batch is sent before the first is waited for.
	 */
	boolean isParallel() {
		return false;
	}

	private int readResults(ChangeSet changes, int batchIndex, int batchSize) throws ApiException {
		BulkBatch batch = batches.get(batchIndex);
		waitFor(batch);
		InMemoryResultSet results = session.processBatchResults(batch);
		String operation = OPERATIONS[changes.operation];
		// Only insert and upsert write the returned Id back, into the first key column; -1 means
		// no write-back.
		int key = operation.equals("insert") || operation.equals("upsert") ? changes.keyIndexes[0] : -1;
		int count = 0;
		// result columns: Id, Success, Created, Error
		for (int row = batchIndex * batchSize; results.read(); row++) {
			String error = (String) results.getData(3);
			// The Success column is compared case-insensitively with "true".
			if ("true".equalsIgnoreCase((String) results.getData(1))) {
				count++;
				if (key != -1) {
					changes.rows[row][key] = results.getData(0);
				}
			} else if (operation.equals("delete") && error.startsWith("ENTITY_IS_DELETED")) {
				count++;
			} else {
				// Code 10025 is "Row rejected" in ErrorFactory. The row index lets the error point
				// at the failing change set row.
				changes.addError(new IoError(row, error, "HY000", 10025));
			}
		}
		return count;
	}

	/**
	 * Writes rows as CSV: Id for an update or delete, then for all but a delete every column but
	 * the first key. A column written through a relationship is headed Relationship.Column. A
	 * null is written as #N/A.
	 */
	private String toCsv(ChangeSet changes, int idx, int rowCount) throws ApiException {
		ConverterContext writer = new ConverterContext(session);
		boolean delete = OPERATIONS[changes.operation].equals("delete");
		// Update and delete address records by Id, so their CSV starts with an Id column.
		boolean withId = delete || OPERATIONS[changes.operation].equals("update");
		int key = changes.keyIndexes[0];
		// A delete writes no data columns, only Id.
		int columnCount = delete ? 0 : changes.columns.length;
		// Indexed by column position; the slot of the key column stays null because that column is
		// skipped in both loops.
		ColumnMeta[] metas = new ColumnMeta[columnCount];
		StringBuilder csv = new StringBuilder(withId ? "\"Id\"" : "");
		for (int i = 0; i < columnCount; i++) {
			// The first key column is never a data column. For an update its value goes in the Id
			// cell instead.
			if (i == key) {
				continue;
			}
			ColumnInfo column = changes.columns[i];
			ForeignKeyMapping mapping = changes.foreignKeys == null ? null : changes.foreignKeys.getMapping(column);
			String name;
			if (mapping == null) {
				metas[i] = (ColumnMeta) column.getColumnMeta();
				name = metas[i].getName();
			} else {
				metas[i] = (ColumnMeta) mapping.getColumn().getColumnMeta();
				// The header joins the relationship's element name and the referenced column's
				// name. For example, relationship Owner and column Code give Owner.Code.
				name = ((ParentRelationship) mapping.getRelationship().getNativeRelationship()).getElementName() + "." + metas[i].getName();
			}
			appendCell(csv, name);
		}
		for (int r = idx; r < idx + rowCount; r++) {
			Object[] row = changes.rows[r];
			csv.append('\n');
			if (withId) {
				// A delete takes the Id from column 0; an update takes it from the key column.
				appendCell(csv, (String) row[delete ? 0 : key]);
			}
			for (int i = 0; i < columnCount; i++) {
				if (i == key) {
					continue;
				}
				// A null reaches appendCell as null and is written as #N/A. Other values go
				// through the target column's toBulkValue.
				appendCell(csv, row[i] == null ? null : metas[i].converter.toBulkValue(row[i], metas[i], writer).toString());
			}
		}
		// The trailing newline ends the last record.
		return csv.append('\n').toString();
	}

	private static void appendCell(StringBuilder csv, String value) {
		// A comma is added unless the cell starts the buffer or a line, so the first cell of every
		// line has none.
		if (csv.length() > 0 && csv.charAt(csv.length() - 1) != '\n') {
			csv.append(',');
		}
		// Embedded quotes are doubled: a"b is written as "a""b".
		csv.append(value == null ? "#N/A" : '"' + value.replace("\"", "\"\"") + '"');
	}

	private void waitFor(BulkBatch batch) throws ApiException {
		// The property is in seconds; for example, 10 gives a 10000 ms sleep.
		long interval = session.getProperties().getInteger("BulkLoadPollInterval") * 1000L;
		// The state is checked before any sleep, so a finished batch returns at once. Each pass
		// sleeps, then refreshes the state from the server.
		while (batch.getState() != BatchState.COMPLETED && batch.getState() != BatchState.NOTPROCESSED) {
			if (batch.getState() == BatchState.FAILED) {
				// A FAILED batch ends the wait with the server's state message.
				throw session.errorFactory.create(null, batch.getStateMessage(), "HY000", 0);
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				throw ApiErrors.wrap(e);
			}
			session.refreshBatchStatus(batch);
		}
	}

	private static String jobInfo(CharSequence content) {
		// Every job request body is a jobInfo element in the async API namespace.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">" + content + "</jobInfo>";
	}

	void parseResponse(InputStream stream) throws ApiException {
		try {
			// Only the id element is kept; other fields of the reply are dropped.
			id = parseElements(stream).get("id");
		} catch (XMLStreamException e) {
			throw ApiErrors.wrap(e);
		}
	}

	/**
	 * Builds the error of a failed request from the Bulk API error body (exceptionCode and
	 * exceptionMessage). An invalid session is a lost connection, so the call is retried after a
	 * new login.
	 */
	ApiException buildError(int status, InputStream stream) {
		// If the stream is null or cannot be parsed the map stays empty, so the code below is null
		// and the error is built from the HTTP status alone.
		HashMap<String, String> error = new HashMap<String, String>();
		try {
			if (stream != null) {
				error = parseElements(stream);
				stream.close();
			}
		} catch (XMLStreamException | IOException ignore) {
		}
		String code = error.get("exceptionCode");
		if (code == null) {
			return session.errorFactory.newError(status);
		}
		// The message is "code: message". An InvalidSessionId code gets 08S01, a lost connection,
		// so the caller logs in again and retries.
		return session.errorFactory.create(null, code + ": " + error.get("exceptionMessage"),
				code.equals("InvalidSessionId") ? "08S01" : "HY000", status);
	}

	/**
	 * Reads the text of the child elements of a flat XML document, by name.
	 */
	static HashMap<String, String> parseElements(InputStream stream) throws XMLStreamException {
		HashMap<String, String> elements = new HashMap<String, String>();
		XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(stream);
		// The first nextTag moves to the root element. Each loop pass then reads one child's text,
		// and the loop ends at the root's end tag. A child element with nested elements makes
		// getElementText throw.
		reader.nextTag();
		while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
			elements.put(reader.getLocalName(), reader.getElementText());
		}
		reader.close();
		return elements;
	}
}
