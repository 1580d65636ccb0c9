/*
 * Turns the CSV records of a bulk query into row values. read pulls the next record from the
 * current BulkBatchResultSet, moving to the job's next batch result when one runs out. It skips
 * records while the connection's skip count is positive and stops once the limit count is reached,
 * then converts each non-empty cell with its column's converter. When rows run out, both counts
 * are reset to 0, so they affect one result only.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.ArrayList;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.query.QueryAction;

/**
 * Reads the CSV results of a bulk query, batch after batch. The CSV columns are the query
 * columns in order; an empty cell is null. Skip and limit are applied here, as the SOAP reader
 * does.
 */
class BulkQueryResult extends AbstractSObjectRow implements RowReader {

	private final BulkJob job;
	private final ConverterContext writer;
	private BulkBatchResultSet results;
	private int rowCount;
	private boolean closed;

	BulkQueryResult(QueryAction query, SalesforceSession session, BulkBatchResultSet results, BulkJob job) {
		super(session, query);
		this.results = results;
		this.job = job;
		writer = new ConverterContext(session);
	}

	@Override
	public boolean read() throws ApiException {
		String[] row = null;
		// A limit of 0 means no limit. Once rowCount reaches a non-zero limit, no more records are
		// read even if the server sent more.
		if (connection.webServiceLimitCount == 0 || rowCount < connection.webServiceLimitCount) {
			row = nextRow();
			// Each skipped record lowers the skip count by one, so a skip of 3 drops the first
			// three records.
			for (; row != null && connection.webServiceSkipCount > 0; row = nextRow()) {
				connection.setWebServiceSkipCount(connection.webServiceSkipCount - 1);
			}
		}
		if (row == null) {
			connection.setWebServiceSkipCount(0);
			connection.setWebServiceLimitCount(0);
			rowData = null;
			return false;
		}
		rowCount++;
		ArrayList<Object> values = new ArrayList<Object>(columns.length);
		for (int i = 0; i < columns.length; i++) {
			// Cells are taken by position in the query's column order, and an empty cell becomes
			// null.
			values.add(row[i].length() == 0 ? null : columns[i].converter.fromBulk(row[i], columns[i], writer));
		}
		rowData = values;
		return true;
	}

	private String[] nextRow() throws ApiException {
		while (results != null) {
			String[] row = results.next();
			if (row != null) {
				return row;
			}
			// An exhausted batch result is replaced by the next one from the job; null ends the
			// loop.
			results = job.nextResults();
		}
		return null;
	}

	@Override
	public void close() {
		if (results != null) {
			results.close();
			results = null;
		}
		rowData = null;
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public RowReader getReader(int ordinal) {
		return null;
	}

	@Override
	public int getReaderCount() {
		return 0;
	}

	@Override
	public long getLastModifiedTime() {
		return 0;
	}

	@Override
	public boolean isRowDeleted() {
		return false;
	}
}
