// Stands in for the host engine: a reader of result rows, with child readers for nested queries.
package dratalix.phoenix6_00_1327.api.io;

import dratalix.phoenix6_00_1327.api.type.StreamSegment;

public interface RowReader extends RowAccessor {
	RowReader getReader(int ordinal);

	int getReaderCount();

	boolean read();

	boolean isClosed();

	void close();

	long getLastModifiedTime();

	boolean isRowDeleted();

	default Object getDataForAggregatedColumn(int ordinal, StreamSegment segment) {
		return null;
	}
}
