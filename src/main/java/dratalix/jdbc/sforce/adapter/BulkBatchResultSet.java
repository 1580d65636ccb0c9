/*
 * Thin wrapper: next and close pass straight to the BulkResultReader handed to the constructor.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * The CSV result streams of one bulk query batch, read a record at a time.
 */
class BulkBatchResultSet {

	private final BulkResultReader reader;

	BulkBatchResultSet(BulkResultReader reader) {
		this.reader = reader;
	}

	String[] next() throws ApiException {
		return reader.next();
	}

	void close() {
		reader.close();
	}
}
