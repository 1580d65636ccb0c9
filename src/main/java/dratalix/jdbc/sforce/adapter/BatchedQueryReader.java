package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.ResultReader;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.metadata.MetaField;
import dratalix.phoenix6_00_1327.api.type.AggregateFunction;

/**
 * Reads full rows for a caller-supplied array of ids by calling retrieveObjects with at most
 * BATCH_SIZE ids at a time. Rows are exposed one at a time through the AbstractSObjectRow
 * accessors.
 */
public class BatchedQueryReader extends AbstractSObjectRow implements RowReader, ResultReader
{
	static String footprint = "$Revision$";

	private static final int BATCH_SIZE = 2000; // Maximum number of ids per retrieve call.


	/*
	 * ANY client to this class MUST NOT use SFDC objects in any external API. The row accessor API
	 * uses local java objects to provide the data and these wrap the SFDC objects.
	 */

	private List<SObject> rows = SfWebServiceSession.emptyResults;
	private Object[] batchValues;

	private boolean isClosed; // Indicates that someone called close on this reader.
	private int batchOffset; // Current offset into the master list of identifiers.
	/*
	 * Index of the current row within the current batch.
	 */
	private int rowIndex = -1;

	private int retrieveCount; // Relevant for debugging only.
	private int readCount; // Relevant for debugging only.

	private final String fieldList; // This defines the order of the fields for the read operation.


private 	dratalix.phoenix6_00_1327.api.core.Logger logBuilder;
	private final ErrorFactory errorFactory;

	private final StringBuilder logBuffer;

	private dratalix.phoenix6_00_1327.api.metadata.MetaColumn[] metaColumns;
	private boolean exhausted; // Has no more rows.


	/*
	 * Reader based on a table and an explicitly defined set of columns.
	 */
	BatchedQueryReader(SalesforceSession sess, SalesforceTable table, ColumnMeta[] mcols, dratalix.phoenix6_00_1327.api.metadata.MetaColumn[] queryCols)
	{
		super(sess, table, mcols);
		this.metaColumns = queryCols;
		errorFactory = sess.errorFactory;

		logBuffer = new StringBuilder();
		// Built once. Its column order fixes the order of values in each retrieved row, which
		// getData ordinals rely on.
		fieldList = buildFieldList();

		dratalix.phoenix6_00_1327.api.core.Logger logger = sess.getLogger();
		// logBuilder is set only if FINER is enabled when the reader is built. The FINE and FINEST
		// checks in read() are skipped entirely when it is null.
		if (logger.isLoggable(Level.FINER))
		{
			this.logBuilder = sess.getLogger();
		}

		if (logBuilder != null && logBuilder.isLoggable(Level.FINER))
		{
			logResultSet();
		}

	}

	/*
	 * Reader based on a table and the accompanying hierarchical query-plan.
	 */
	BatchedQueryReader(SalesforceSession sess, dratalix.phoenix6_00_1327.api.query.RootQueryNode root)
	{
		super(sess, root);
		errorFactory = sess.errorFactory;

		logBuffer = new StringBuilder();
		fieldList = buildFieldList();

		dratalix.phoenix6_00_1327.api.core.Logger logger = sess.getLogger();
		if (logger.isLoggable(Level.FINER))
		{
			this.logBuilder = sess.getLogger();
		}

		if (logBuilder != null && logBuilder.isLoggable(Level.FINER))
		{
			logResultSet();
		}
	}

	/**
	 * Uses logBuffer as scratch space. For example, columns Id and Name give "Id,Name". The
	 * logging methods reset the buffer's length before reusing it.
	 */
	private String buildFieldList()
	{
		boolean first = true;
		for (ColumnMeta column : columns)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				logBuffer.append(",");
			}
			logBuffer.append(column.getName());
		}
		return logBuffer.toString();
	}

	List<String> nextBatch()
	{
		// For example, 4500 ids give batches of 2000, 2000 and 500. Every element of batchValues
		// must be a String.
		int remains = batchValues.length - batchOffset;
		int size = remains > BATCH_SIZE ? BATCH_SIZE : remains;
		List<String> ids = new ArrayList<>(size);
		for (int ii = 0; ii < size; ++ii)
		{
			ids.add((String) batchValues[ii + batchOffset]);
		}
		batchOffset += size;
		return ids;
	}

	/**
	 * Replaces the id array and clears the current row. batchOffset, rowIndex and exhausted keep
	 * their values.
	 */
	void setBatch(Object[] values) throws ApiException
	{
		batchValues = values;
		loadRow(null);
	}

	@Override
	public void close() throws ApiException
	{
		isClosed = true;
		loadRow(null);
	}

	@Override
	public boolean isClosed()
	{
		return isClosed;
	}

	@Override
	public long getLastModifiedTime() throws ApiException
	{
		return 0;
	}

	@Override
	public boolean isRowDeleted() throws ApiException
	{
		return false;
	}

	@Override
	public boolean read() throws ApiException
	{
		// Once exhausted, read() keeps returning false.
		if (exhausted)
		{
			return false;
		}

		++rowIndex;
		if (rowIndex >= rows.size()) // On the first iteration, always take this branch.
		{
			do
			{
				// Cancellation ends the read the same way as running out of ids.
				if (batchOffset >= batchValues.length || connection.isCancelled())
				{
					exhausted = true;
					loadRow(null); // Clear the last record that was read.
					return false;
				}

				retrieveCount++;

				if (this.logBuilder != null && logBuilder.isLoggable(Level.FINE))
				{
					logRetrieval();
				}
				List<String> ids = nextBatch();
				rows = connection.retrieveObjects(fieldList, metaObject.getName(), ids);
			}
			while (rows.size() == 0);
			rowIndex = 0; // reset at the beginning of every run in a batch.
		}

		loadRow(rows.get(rowIndex));
		readCount++;

		if (this.logBuilder != null && logBuilder.isLoggable(Level.FINEST))
		{
			logRowRead();
		}

		return true;
	}

	@Override
	public RowReader getReader(int branchOrdinal) throws ApiException
	{
		return null; // not supported
	}

	@Override
	public int getReaderCount()
	{
		return 0; // not supported
	}

	private void logResultSet()
	{
		logBuffer.setLength(0);
		appendResultLog(logBuffer);
		logBuilder.log(Level.FINER, logBuffer.toString());
	}

	private void appendResultLog(StringBuilder logBuffer)
	{
		logBuffer.append("RESULT(");
		logBuffer.append(metaObject.getName());
		logBuffer.append(":");

		appendColumnsTo(logBuffer);

		logBuffer.append(")");
	}

	private void logRowRead()
	{
		logBuffer.setLength(0);
		logBuffer.append("READ(");
		logBuffer.append(metaObject.getName());
		logBuffer.append(":");
		logBuffer.append(readCount);
		appendValuesTo(logBuffer);
		logBuffer.append(")");

		// This is gated by FINEST in read() but is logged at FINE.
		logBuilder.setText(logBuffer.toString());
		logBuilder.log(Level.FINE, "row");
	}

	private void logRetrieval()
	{
		logBuilder.clearText();
		logBuilder.appendText("RETRIEVE(");
		logBuilder.appendText(metaObject.getName());
		logBuilder.appendText(":");
		logBuilder.appendNumber(retrieveCount);
		logBuilder.appendText(")");
		logBuilder.log(Level.FINE, "retrieveMore");
	}

	@Override
	public int getSqlType(int ordinal)
	{
		return getMetaField(ordinal).getSqlType();
	}

	@Override
	public int getNativeType(int ordinal)
	{
		return getMetaField(ordinal).getNativeTypeId();
	}

	@Override
	public int getPrecision(int ordinal)
	{
		return getMetaField(ordinal).getPrecision();
	}

	@Override
	public int getScale(int ordinal)
	{
		return getMetaField(ordinal).getScale();
	}

	@Override
	public int getSize(int ordinal)
	{
		return getMetaField(ordinal).getLength();
	}

	@Override
	public String getName(int ordinal)
	{
		if (metaColumns != null)
		{
			return metaColumns[ordinal].getName();
		}
		return getMetaField(ordinal).getName();
	}

	@Override
	public Object getDataForAggregatedColumn(int ordinal, AggregateFunction agg) throws ApiException
	{
		return null;
	}

	@Override
	public int getRowCount()
	{
		// This is the size of the current batch only, not the total across all batches.
		return rows == null ? -1 : rows.size();
	}

}
