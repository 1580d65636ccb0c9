/*
 * Runs a SQL query whose filter is an IN (or NOT IN) list of key values against Salesforce as one
 * or more SOQL queries. prepare() removes duplicate keys, builds the fixed SELECT/FROM/WHERE
 * prefix once and sends the first batch. executeBatch() refills the IN list from the next unused
 * keys so the text stays under the session's SOQL length limit. read() moves through each batch's
 * rows via the shared SfResultReader and sends the next batch when one runs out. prepare() must be
 * called before read(), because it sets values, idField and baseLength.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.QueryResult;

import java.util.HashSet;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.DataReader;
import dratalix.phoenix6_00_1327.api.io.DataReference;
import dratalix.phoenix6_00_1327.api.io.ExtendedReader;
import dratalix.phoenix6_00_1327.api.metadata.MetaField;
import dratalix.phoenix6_00_1327.api.metadata.MetaObject;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.query.ColumnExpression;
import dratalix.phoenix6_00_1327.api.query.CompoundExpression;
import dratalix.phoenix6_00_1327.api.query.Expression;
import dratalix.phoenix6_00_1327.api.query.InExpression;
import dratalix.phoenix6_00_1327.api.query.NotExpression;
import dratalix.phoenix6_00_1327.api.query.Query;
import dratalix.phoenix6_00_1327.api.type.Aggregate;

/**
 * <tt>InQueryReader</tt> reads Salesforce.com IN query results.
 */
public class InQueryReader implements DataReader, ExtendedReader {

  static String footprint = "$Revision$";

  /**
   * Session used to run each batch query.
   */
  private final SalesforceSession connection;

  private final Query query;

  private final ColumnMeta[] fields;

  private final SfResultReader reader;

  private boolean done;

  private final StringBuilder sql;

  private ColumnMeta idField;

  /**
   * Length of the SOQL text up to and including "IN (". Each batch cuts the builder back to this
   * point before adding its own values.
   */
  private int baseLength;

  /**
   * Distinct keys still to be sent, and the index of the next one. The index only moves forward
   * across batches.
   */
  private Object[] values;

  private int valueIndex;

  private final SfColumnIndexes columnIndexes;

  private final int deletedRowsBehavior;

  private final int maxLength;

  InQueryReader(final SalesforceSession conn, final Query query) {
    this.connection = conn;
    this.query = query;
    this.sql = new StringBuilder();
    this.columnIndexes = new SfColumnIndexes();
    this.reader = new SfResultReader(conn, query, columnIndexes);
    this.deletedRowsBehavior = conn.getProperties().getInteger("DeletedRowsBehavior");
    // Subtracting 2 keeps the closing "))" within the limit. Example: a limit of 100 gives 98, so
    // a batch body of at most 98 characters plus "))" never goes over 100.
    this.maxLength = conn.maxSoqlLength - 2; //  leaves room for the closing "))"

    final int colCount = query.getColumnCount();
    this.fields = new ColumnMeta[colCount];
    for (int i = 0; i < colCount; i++) {
      final QueryColumn column = query.getColumn(i);
      fields[i] = (ColumnMeta) column.getMetaField();
    }
  }

  void prepare(final Object[] keySet) throws ApiException {

    // locate all duplicates in keySet
    boolean duplicatesExist = false;
    // HashSet.add returns false for a key already seen. With duplicates, the distinct keys come
    // from the set, whose order is not the caller's order.
    final HashSet<Object> uniqueKeys = new HashSet<Object>();
    for (Object k : keySet) {
      if (!uniqueKeys.add(k)) {
        duplicatesExist = true;
      }
    }
    if (duplicatesExist) {
      this.values = uniqueKeys.toArray();
    } else {
      this.values = keySet;
    }

    final SalesforceTable table = (SalesforceTable) getMetaObject();

    boolean usePrefix = false; // whether to prepend the table name or not

    sql.append("SELECT ");
    boolean skipColumnNameOutput = true;
    for (int i = 0; i < query.getColumnCount(); ++i) {
      if (!skipColumnNameOutput) {
        sql.append(", ");
      }

      final MetaField metaField = query.getColumn(i).getMetaField();

      if (usePrefix) {
        sql.append(table.getName());
        sql.append(".");
      }
      final String fieldName = metaField.getName();
      sql.append(fieldName);

      skipColumnNameOutput = false;
    }
    sql.append(" FROM ");
    sql.append(table.getName());

    boolean skipWhere = false;
    InExpression saveInWhere = null;
    final Expression criteria = query.getWhere();
    boolean isNot = false;
    // Under NOT, the IN is the single operand of the negation.
    if (criteria.getType() == 20) { // negated IN
      saveInWhere = (InExpression) ((NotExpression) criteria).getOperand();
      isNot = true;
      if (keySet.length == 0) {
        //  An empty value list under NOT: run the query without the IN condition
        //  and return all the rows.
        final String soql = sql.toString();
        columnIndexes.soql = soql;
        // The flag is true only when DeletedRowsBehavior is 0. The same flag is passed for every
        // batch.
        final QueryResult qr = connection.query(soql, deletedRowsBehavior == 0);
        reader.setQueryResult(qr);
        return;
      }
    } else if (criteria.getType() == 28) { // conjunction
      final WhereClauseBuilder clause = new WhereClauseBuilder(connection);

      final CompoundExpression compound = (CompoundExpression) criteria;
      // An operand with type code 30 is kept as the IN condition. Every other operand is turned
      // into SOQL and joined into WHERE (...) AND (...).
      for (int i = 0, len = compound.getOperandCount(); i < len; ++i) {
        if (compound.getOperand(i).getType() == 30) {
          saveInWhere = (InExpression) compound.getOperand(i);
        } else {
          if (skipWhere) {
            sql.append(" AND (");
          } else {
            skipWhere = true;
            sql.append(" WHERE (");
          }

          // The builder is reused, so it is reset before each operand.
          clause.reset();
          sql.append(clause.build(compound.getOperand(i)));
          sql.append(")");
        }
      }
    }

    // This opens the parenthesis that the final "))" closes, together with the IN list.
    if (skipWhere) {
      sql.append(" AND (");
    } else {
      sql.append(" WHERE (");
    }

    final InExpression where;
    // With no conjunction, the whole criteria is taken to be the IN expression.
    if (saveInWhere == null) {
      where = (InExpression) criteria;
    } else {
      where = saveInWhere;
    }

    final ColumnExpression lf = (ColumnExpression) where.getOperand();

    idField = (ColumnMeta) lf.getColumnRef().getMetaField();

    sql.append(idField.getName());

    if (isNot) {
      sql.append(" NOT");
    }
    sql.append(" IN (");
    baseLength = sql.length();

    // An empty key list under a plain IN returns no rows. The NOT case already returned above.
    if (keySet.length == 0) {
      //  An empty value list selects no rows.
      done = true;
    } else {
      executeBatch();
    }
  }

  private void executeBatch() throws ApiException {
    // The previous batch's result is closed before the next query replaces it.
    reader.close();

    sql.setLength(baseLength);

    boolean start = true;
    while (valueIndex < values.length) {

      final int len = sql.length();
      if (!start) {
        sql.append(",");
      }
      idField.appendValue(sql, values[valueIndex]);

      // A value that pushes the text past maxLength is removed again and left for the next batch.
      // The first value of a batch is always kept, so each batch sends at least one key and the
      // loop always makes progress.
      if (!start && (sql.length() > maxLength)) {
        sql.setLength(len);
        break;
      }
      start = false;
      ++valueIndex;
    }
    // The first ')' closes the IN list and the second closes the "WHERE (" or "AND (" group.
    sql.append("))");

    final String soql = sql.toString();
    columnIndexes.soql = soql;
    final QueryResult qr = connection.query(soql, deletedRowsBehavior == 0);
    reader.setQueryResult(qr);
  }

  @Override
  public int getFieldCount() {
    return fields.length;
  }

  /**
   * No nested readers or references are exposed: the counts are 0 and the getters return null.
   */
  @Override
  public int getReaderCount() {
    return 0;
  }

  @Override
  public int getReferenceCount() {
    return 0;
  }

  @Override
  public DataReader getReader(final int i) throws ApiException {
    return null;
  }

  @Override
  public DataReference getReference(final int i) throws ApiException {
    return null;
  }

  @Override
  public MetaField getMetaField(final int i) {
    return fields[i];
  }

  @Override
  public MetaObject getMetaObject() {
    return query.getTable().getMetaObject();
  }

  @Override
  public Object getData(final int i) throws ApiException {
    return reader.getData(i);
  }

  @Override
  public boolean read() throws ApiException {
    if (done) {
      return false;
    }

    // When a batch is used up, further batches are sent until one returns a row or all keys have
    // been sent. After that, done stops any later queries.
    boolean rc = reader.read();
    if (!rc) {

      while (valueIndex < values.length) {

        executeBatch();

        rc = reader.read();
        if (rc) {
          break;
        }
      }

      if (!rc) {
        done = true;
      }
    }
    return rc;
  }

  @Override
  public boolean isClosed() {
    return ((reader == null) || reader.isClosed());
  }

  @Override
  public void close() throws ApiException {
    done = true;
    if (reader != null) {
      reader.close();
    }
  }

  @Override
  public Object getDataForAggregatedColumn(final int i,
      final Aggregate agg) throws ApiException {
    return null;
  }

  /**
   * Deletion status, modification time and aggregate values are not tracked; these return false, 0
   * and null.
   */
  @Override
  public boolean isRowDeleted() throws ApiException {
    return false; 
  }

  @Override
  public long getLastModifiedTime() throws ApiException {
    return 0L;
  }

}
