/*
 * Reads query rows batch by batch, fetching the next batch with queryMore and the query locator
 * when the current one is used up, and honours the connection-wide skip and limit counts. The
 * query-node constructor builds one child reader for each nested query, recursively; the table
 * constructor builds none. Each time the parent loads a row, loadRow hands each child the nested
 * result at its position in the row data, and setQueryResult resets the child's position. Children
 * must be closed before the parent advances. Header, row and batch logging runs only when the
 * matching log level is enabled.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;

import java.util.List;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.LogBuilder;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.query.QueryNode;
import dratalix.phoenix6_00_1327.api.type.DateTimeValue;
import dratalix.phoenix6_00_1327.api.type.StreamSegment;

/**
 * Reads the rows of a Salesforce query result, with child readers for nested queries. When the current batch of
 * records is used up, the next batch is fetched with the query locator.
 */

public class SfResultReader extends AbstractSObjectRow implements RowReader {

  static String footprint = "$Revision$"; //$NON-NLS-1$

  private boolean isClosed;

  // Child readers for nested queries

  private final SfResultReader[] readers;

  /**
   * Index of the current record in the current batch; -1 means before the first record.
   */
  private int rowIndex = -1;
  private int queryMoreCount;
  /**
   * Rows returned since the last setQueryResult, across batches; read compares it with the
   * connection's limit.
   */
  private int rowCount;
  private boolean exhausted;

  private QueryResult queryResult;

  private LogBuilder logBuilder;
  private final ErrorFactory errorFactory;
  private StringBuilder logBuffer;

  /**
   * -1 means the query has no such column; only the query constructor sets these, from its column
   * indexes.
   */
  private int deletedIndex = -1;
  private int lastModifiedIndex = -1;

  /**
   * Creates a reader for the given table columns.
   *
   * @param session
   * @param meta
   * @param columns
   */

  SfResultReader(SalesforceSession session, SalesforceTable meta, ColumnMeta[] columns) {
    super(session, meta, columns);

    this.errorFactory = session.errorFactory;

    // The log builder is kept only when FINER is enabled at construction; otherwise it stays null
    // and every log call is skipped.
    if (session.getLogBuilder().isLoggable(Level.FINER)) {
      this.logBuilder = session.getLogBuilder();
      this.logBuffer = new StringBuilder();
    }

    readers = new SfResultReader[0];

    if (logBuilder != null && logBuilder.isLoggable(Level.FINER)) {
      logHeader();
    }
  }

  /**
   * Creates a reader for a query; the column indexes may be null.
   *
   * @param session
   * @param query
   * @param columnIndexes
   */

  SfResultReader(SalesforceSession session, QueryNode query, SfColumnIndexes columnIndexes) {
    super(session, query);

    this.errorFactory = session.errorFactory;

    if (columnIndexes != null) {
      this.deletedIndex = columnIndexes.deletedIndex;
      this.lastModifiedIndex = columnIndexes.lastModifiedIndex;
    }

    if (session.getLogBuilder().isLoggable(Level.FINER)) {
      this.logBuilder = session.getLogBuilder();
      this.logBuffer = new StringBuilder();
    }

    int count = query.getChildCount();
    readers = new SfResultReader[count];
    for (int i = 0; i < count; i++) {
      QueryNode child = query.getChild(i);
      // Children get null column indexes, so they never report deleted rows or modification times.
      readers[i] = new SfResultReader(session, child, null);
    }

    if (logBuilder != null && logBuilder.isLoggable(Level.FINER)) {
      // Nested readers log no header of their own; appendHeader writes their headers inside the
      // parent's.
      if (!query.isNested()) {
        logHeader();
      }
    }
  }

  @Override
  protected void loadRow(SObject sobject) {
    super.loadRow(sobject);
    if (sobject == null) {
      for (SfResultReader relationship : readers) {
        relationship.setQueryResult(null);
      }
    }
    else {
      // Nested results follow the columns and references in the row data: with 3 columns and 1
      // reference, child 0 gets entry 4 and child 1 gets entry 5.
      int offset = columns.length + references.length;
      for (int i = 0; i < readers.length; i++) {
        readers[i].setQueryResult((QueryResult) rowData.get(offset + i));
      }
    }
  }

  /**
   * A null result closes the reader and marks it exhausted; an empty result leaves it open but
   * exhausted. loadRow(null) clears the current row and also resets every child to null.
   */
  void setQueryResult(QueryResult result) {
    this.queryResult = result;
    this.rowIndex = -1;
    this.queryMoreCount = 0;
    this.rowCount = 0;

    loadRow(null);

    if (result == null) {
      exhausted = true;
      isClosed = true;
    }
    else {
      isClosed = false;
      if (result.getSize() == 0) {
        exhausted = true;
      }
      else {
        exhausted = false;
      }
    }

  }

  @Override
  public RowReader getReader(int columnIndex) throws ApiException {
    return readers[columnIndex];
  }

  @Override
  public int getReaderCount() {
    return readers.length;
  }

  @Override
  public void close() throws ApiException {
    // Closing clears the current row and then closes the children recursively.
    isClosed = true;
    loadRow(null); // clear the current row
    if (readers != null) {
      for (SfResultReader child : readers) {
        child.close();
      }
    }
  }

  @Override
  public boolean read() throws ApiException {

    // Apply any pending skip count to the current batch of records

    if (connection.webServiceSkipCount > 0) {
      // A skip larger than the batch uses up the whole batch: with skip 250 and 200 records,
      // rowIndex moves by 200 and 50 remain; after queryMore the recursive read skips 50 more, so
      // the row returned is the 251st.
      if (connection.webServiceSkipCount > queryResult.getRecords().size()) {
        rowIndex = rowIndex + queryResult.getRecords().size();
        connection.setWebServiceSkipCount(connection.webServiceSkipCount - queryResult.getRecords().size());
      }
      else {
        rowIndex = rowIndex + connection.webServiceSkipCount;
        connection.setWebServiceSkipCount(0);
      }
    }
    // With a limit of 10, the eleventh read finds rowCount equal to 10, marks the reader exhausted
    // and clears the limit.
    if (connection.webServiceLimitCount > 0 && rowCount == connection.webServiceLimitCount) {
      exhausted = true;
      connection.setWebServiceLimitCount(0);
    }
    // Every read on an exhausted reader clears the limit again.
    if (exhausted) {
      connection.setWebServiceLimitCount(0);
      return false;
    }

    // All child readers must be closed before the parent moves to the next row.

    for (RowReader c : readers) {
      if (!c.isClosed()) {
        throw errorFactory.createError(9516);
      }
    }

    rowIndex++;
    List<SObject> sobjects = queryResult.getRecords();
    if (rowIndex >= sobjects.size()) {
      // The end of the data, or an aborted connection, ends reading and clears both the skip and
      // the limit counts.
      if (queryResult.isDone() || connection.isAborted()) {
        exhausted = true;
        connection.setWebServiceSkipCount(0);
        connection.setWebServiceLimitCount(0);
        loadRow(null);
        return false;
      }

      queryMoreCount++;
      if (logBuilder != null && logBuilder.isLoggable(Level.FINE)) {
        logQueryMore();
      }

      // Fetches the next batch with the current result's locator; an empty batch ends reading.
      queryResult = connection.queryMore(queryResult.getQueryLocator());
      if (queryResult.getSize() == 0) {
        exhausted = true;
        loadRow(null);
        return false;
      }

      // The new batch starts before its first row, so a skip still pending applies to it.
      rowIndex = -1;
      // The recursive call applies any pending skip and the limit check to the new batch.
      return read();
    }

    loadRow(sobjects.get(rowIndex));

    // Counted only after a row is loaded, so skipped records never count toward the limit.
    rowCount++;
    if (logBuilder != null && logBuilder.isLoggable(Level.FINEST)) {
      logRow();
    }
    return true;
  }

  @Override
  public boolean isClosed() {
    return isClosed;
  }

  private void logHeader() {
    logBuffer.setLength(0);
    appendHeader(logBuffer);
    logBuilder.message(logBuffer.toString());
    logBuilder.log(Level.FINER, "header");
  }

  /**
   * Writes RESULT(name: followed by the columns, then each child's header nested inside, then the
   * closing parenthesis.
   */
  private void appendHeader(StringBuilder buffer) {
    buffer.append("RESULT(");
    buffer.append(metaObject.getName());
    buffer.append(":");
    appendColumnsTo(buffer);
    for (SfResultReader c : readers) {
      c.appendHeader(buffer);
    }
    buffer.append(")");
  }

  private void logRow() {
    logBuffer.setLength(0);
    logBuffer.append("READ(");
    logBuffer.append(metaObject.getName());
    logBuffer.append(":");
    logBuffer.append(rowCount);
    appendValuesTo(logBuffer);
    logBuffer.append(")");
    if (deletedIndex != -1) {
      logBuffer.append(" IsDeleted=");
      // The raw values are converted through the accessors so the log shows readable values.
      logBuffer.append(LongAccessor.INSTANCE.convert(rowData.get(deletedIndex), (ColumnMeta) metaObject
	.getColumn(deletedIndex), null));
    }
    if (lastModifiedIndex != -1) {
      logBuffer.append(" LastModifiedDate=");
      logBuffer.append(DateTimeAccessor.INSTANCE.convert(rowData.get(lastModifiedIndex), (ColumnMeta) metaObject
	.getColumn(lastModifiedIndex), null));
    }
    logBuilder.message(logBuffer.toString());
    logBuilder.log(Level.FINEST, "row");
  }

  private void logQueryMore() {
    logBuilder.reset();
    logBuilder.append("QUERYMORE(");
    logBuilder.append(metaObject.getName());
    logBuilder.append(":");
    logBuilder.appendNumber(queryMoreCount);
    logBuilder.append(")");
    logBuilder.log(Level.FINER, "queryMore");
  }

  @Override
  public long getLastModifiedTime() throws ApiException {
    // Seconds times 1000 gives milliseconds, so any fraction of a second is lost; 0 means the
    // query has no last-modified column.
    if (lastModifiedIndex == -1) {
      return 0;
    }
    return ((DateTimeValue) rowData.get(lastModifiedIndex)).getEpochSeconds() * 1000L;
  }

  @Override
  public boolean isRowDeleted() throws ApiException {
    // Without a deleted column every row counts as not deleted.
    if (deletedIndex == -1) {
      return false;
    }
    return ((Boolean) rowData.get(deletedIndex)).booleanValue();
  }

  @Override
  public Object getDataForAggregatedColumn(int columnIndex, StreamSegment streamSegment) throws ApiException {
    return null;
  }

}
