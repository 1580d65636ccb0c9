/*
 * Connects the generic ApiContext query, change and metadata hooks to Salesforce. Queries become
 * SOQL strings and are answered in one of three ways: over SOAP query or queryAll, through a
 * retrieve or IN-clause reader for key-set filters, or as a Bulk API job above a counted row
 * threshold. Row changes go out in SOAP batches of at most 200 rows or through a bulk job, and
 * returned Ids and errors are written back into the change set. Most remote calls hold the monitor
 * of the shared request object and repeat under handleSessionError's rules. Reports are listed as
 * procedures, run over HTTP and typed from their describe data.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap._2006._04.metadata.FileProperties;
import com.sforce.soap._2006._04.metadata.Metadata;
import com.sforce.soap._2006._04.metadata.Profile;
import com.sforce.soap._2006._04.metadata.ProfileFieldLevelSecurity;
import com.sforce.soap._2006._04.metadata.ProfileUserPermission;
import com.sforce.soap._2006._04.metadata.ReadResult;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.DeletedRecord;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Error;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.LeadConvert;
import com.sforce.soap.partner.LeadConvertResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.StatusCode;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.sobject.SObject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.http.client.methods.HttpGet;
import dratalix.phoenix6_00_1327.api.ApiConnection;
import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiErrorFactory;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.Assertions;
import dratalix.phoenix6_00_1327.api.WebServiceBase;
import dratalix.phoenix6_00_1327.api.core.ContentFormat;
import dratalix.phoenix6_00_1327.api.core.EndpointType;
import dratalix.phoenix6_00_1327.api.core.HttpResult;
import dratalix.phoenix6_00_1327.api.core.JsonUtils;
import dratalix.phoenix6_00_1327.api.core.RefreshContext;
import dratalix.phoenix6_00_1327.api.io.AbstractBulkJob;
import dratalix.phoenix6_00_1327.api.io.ChangeSet;
import dratalix.phoenix6_00_1327.api.io.ColumnDefinition;
import dratalix.phoenix6_00_1327.api.io.IoError;
import dratalix.phoenix6_00_1327.api.io.IoManager;
import dratalix.phoenix6_00_1327.api.io.IoTracker;
import dratalix.phoenix6_00_1327.api.io.ProcedureResult;
import dratalix.phoenix6_00_1327.api.io.RowReader;
import dratalix.phoenix6_00_1327.api.io.TableDefinition;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;
import dratalix.phoenix6_00_1327.api.metadata.ColumnMetadata;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyDefinition;
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyMapping;
import dratalix.phoenix6_00_1327.api.metadata.MetadataContext;
import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter;
import dratalix.phoenix6_00_1327.api.metadata.ReportColumn;
import dratalix.phoenix6_00_1327.api.metadata.Schema;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.metadata.TableSelection;
import dratalix.phoenix6_00_1327.api.parser.OrderByItem;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.query.ColumnReference;
import dratalix.phoenix6_00_1327.api.query.KeyedQueryNode;
import dratalix.phoenix6_00_1327.api.query.LogicalNode;
import dratalix.phoenix6_00_1327.api.query.OrderSpec;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import dratalix.phoenix6_00_1327.api.query.QueryNode;
import dratalix.phoenix6_00_1327.api.query.QueryView;
import dratalix.phoenix6_00_1327.api.query.UnaryNode;
import dratalix.phoenix6_00_1327.sql.SortSpecification;
import dratalix.phoenix6_00_1327.sql.types.TimestampValue;

public class SalesforceSession extends ApiContext
{
	private static String footprint = "$Revision$";
	/**
	 * Built lazily by getDateFormat in SHORT style for the client's locale, then kept.
	 */
	private DateFormat dateFormat;
	private DocumentBuilder documentBuilder;
	/**
	 * Refreshed by buildReportList from the client locale. While true, report columns are typed
	 * from describe data and report results are retyped; otherwise every report column is text.
	 */
	private Boolean englishLocale = true;
	/**
	 * Reset to true at the start of every executeReader call. It is cleared by buildSoql for ORDER
	 * BY or a small LIMIT, by the PKChunkSize checks in executeReader, and by changeRowsInBulk;
	 * getPkChunking exposes it.
	 */
	private boolean pkChunking;


	/**
	 * Upper bound on generated SOQL length, read once from MaxSOQLLength; executeReader throws
	 * soqlTooLong above it and validateQuery reports false.
	 */
	final int maxSoqlLength;
	/**
	 * When 0, queries and counts use queryAll so deleted rows are included, key-set filters use
	 * the IN-clause reader instead of retrieve, and getActualRefreshMode returns 4. It starts from
	 * the property's declared default and open() replaces it with the configured value.
	 */
	private int deletedRowsBehavior;

	/**
	 * Row cap per SOAP create, update, upsert or delete call, the page size used by setBatchCount,
	 * and the Id cap of the EMPTYRECYLEBIN test procedure.
	 */
	static final int MAX_BATCH_ROWS = 200;

	/**
	 * Set by pushSkipAndLimit or the setters. Their sum decides the SOQL LIMIT in buildSoql and
	 * whether executeReader even counts rows for a bulk fetch.
	 */
	public int webServiceSkipCount;
	public int webServiceLimitCount;
	
	/**
	 * Cast of the factory from getErrorFactory, assigned during field initialisation after the
	 * super constructor has run.
	 */
	final ErrorFactory errorFactory = (ErrorFactory)getErrorFactory();

	/**
	 * Operation codes compared with changeSet.operation in changeRows, buildSObjects, saveBatch
	 * and getBulkMaxBatchSize.
	 */
	private static final int OPERATION_NONE = 0;
	private static final int OPERATION_INSERT = 1;
	private static final int OPERATION_DELETE = 2;
	private static final int OPERATION_UPDATE = 3;
	private static final int OPERATION_UPSERT = 4;

	/**
	 * Names of the test procedures that buildReportList lists when EnableTestProcs is enabled and
	 * that executeTestProcedure dispatches on by exact name.
	 */
	private static final String TEST_METADATA_API = "TESTMETADATAAPI";
	private static final String DROP_TABLE = "DROPTABLE";
	private static final String EMPTY_RECYCLE_BIN = "EMPTYRECYLEBIN";
	private static final String GET_ROW_COUNT = "GETROWCOUNT";
	private static final String GET_TABLE_NATIVE_DDL = "GETTABLENATIVEDDL";
	private static final String GET_TABLE_ANSI_DDL = "GETTABLEANSIDDL";
	private static final String GET_ALL_TABLE_ANSI_DDL = "GETALLTABLEANSIDDL";
	private static final String DESCRIBE_OBJECT = "DESCRIBEOBJECT";
	private static final String CONVERT_LEAD = "CONVERTLEAD";
	private static final String GET_UPDATED_ROWS = "GETUPDATEDROWS";
	private static final String GET_DELETED = "GETDELETED";
	private static final String SLEEP = "SLEEP";

	private static final int SQL_VARCHAR_TYPE = Types.VARCHAR;
	private static final String LOCALE_EN_US = "en_US";
	/**
	 * Catalog given to reports whose OwnerId is the organization's Id rather than a folder's Id.
	 */
	private static final String UNFILED_REPORTS_FOLDER_NAME = "Unfiled Public Reports";

	/**
	 * MaxSOQLLength is read once here. deletedRowsBehavior only gets the declared default of its
	 * property here; the connection's own value is read in open(), so calls made before open() see
	 * the default.
	 */
	SalesforceSession(ApiConnection context, IoManager ioManager, PropertySource props, PropertySource metaProps, MetadataContext metaContext)
	{
		super(context, ioManager, props, metaProps, metaContext);
		maxSoqlLength = props.getInteger("MaxSOQLLength");
		pkChunking = true;
		deletedRowsBehavior = ((Short)metaProps.getDefinitions().getDefinition("DeletedRowsBehavior").getDefaultValue()).shortValue();
	}

	/**
	 * The request held by ApiContext, cast to the Salesforce web-service session; the SOAP,
	 * metadata and HTTP calls below go through it.
	 */
	public SfWebServiceSession getClient()
	{
		return ((SfWebServiceSession) request);
	}

	@Override
	public ApiErrorFactory createError()
	{
		return new ErrorFactory(getErrorContext());
	}

	/**
	 * Replaces the default deletedRowsBehavior with the configured connection property, so the
	 * queryAll choice in later queries follows the setting.
	 */
	@Override
	public void open() throws ApiException
	{
		deletedRowsBehavior = getConnectionProperties().getInteger("DeletedRowsBehavior");
	}

	@Override
	public void close()
	{
	}

	/**
	 * Picks how executeReader answers the query. 0 means ordinary SOQL and 1 a BatchedQueryReader
	 * retrieve. 2 is an InQueryReader on a type-30 node, read as KeyedQueryNode. 3 is a type-28
	 * node, read as LogicalNode, that may hold one such filter. 4 is a type-20 UnaryNode around
	 * one. Cache builds, last-update filters, subqueries and references always get 0.
	 */
	private int chooseQueryPath(QueryAction queryAction, long lastUpdateFilter, boolean cache)
	{
		if (lastUpdateFilter != 0 || cache)
			return 0;

		if (queryAction.getSubQueryCount() != 0 || queryAction.getReferenceCount() != 0)
			return 0;

		QueryNode queryNode = queryAction.getCondition();
		if (queryNode == null)
			return 0;

		int queryType = queryNode.getNodeType();
		if (queryType == 28)
			return 3;

		if (queryType != 30)
		{
			if (queryType == 20 && ((UnaryNode)queryNode).getOperand().getNodeType() == 30)
				return 4;
			else
				return 0;
		}
		// Path 1 needs the filtered column to be a key (getKeyPosition 0 or more) and the table to
		// support retrieve. A query that includes deleted rows, or deletedRowsBehavior 0, takes
		// the IN-clause path 2 instead.
		ColumnReference pred = (ColumnReference)((KeyedQueryNode)queryNode).getFilter();
		ColumnInfo keyColumn = pred.getColumn();

		if (queryAction.includeDeleted || deletedRowsBehavior == 0)
			return 2;

		if (keyColumn.getKeyPosition() >= 0 && ((SalesforceTable)queryAction.getTable().getNativeTable()).supportsRetrieve())
			return 1;
		
		return 2;
	}

	/**
	 * A SELECT COUNT() query returns no records, only a size, which is the row count. queryAll is
	 * used when deletedRowsBehavior is 0, so deleted rows are counted as well.
	 */
	@Override
	public long getTableRowCount(TableInfo table)
	{
		SalesforceTable sfTable = (SalesforceTable)table.getNativeTable();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT() FROM ");
		sb.append(sfTable.getName());
		return query(sb.toString(), deletedRowsBehavior == 0).getSize();

	}

	public boolean getPkChunking()
	{
		return pkChunking;
	}

	public void setPkChunking(boolean pkChunking)
	{
		this.pkChunking = pkChunking;
	}

	/**
	 * Executes the query action and returns a reader.
	 * A query on a single set filter is answered by a retrieve reader or an in-clause reader.
	 * If bulk fetch is enabled and the row count exceeds BulkFetchThreshold, the query runs as a bulk job.
	 * Otherwise the result of getNativeCommandText is queried over SOAP.
	 * @param queryAction - query action to execute
	 * @param lastUpdateFilter - used for building cache, 0 = no filter
	 * @param cache - building cache
	 * @return the result reader
	 * @throws ApiException
	 */
	@Override
	public RowReader executeReader(QueryAction queryAction, long lastUpdateFilter, boolean cache)
	throws ApiException
	{
		// conditionally set to false when it would not make sense
		pkChunking = true;
		// Without a request there is no client to call, so the query fails before any SOQL is
		// built.
		if (request == null)
			throw errorFactory.create(9506);

		// Built before the path choice because buildSoql also clears pkChunking for ORDER BY or a
		// small LIMIT, which the bulk decision below reads. This same text is later cut into the
		// COUNT query and handed to the bulk job.
		String soql = getNativeCommandText(queryAction);
		int queryPath = chooseQueryPath(queryAction, lastUpdateFilter, cache);
		if (queryPath != 0)
		{
			KeyedQueryNode keyedQuery;
			QueryNode queryNode = queryAction.getCondition();
			boolean singleQuery = true;
			// For path 3 the loop keeps the first type-30 child. A second one sets singleQuery
			// false, and the query then drops through to the bulk or SOAP path, as it also does
			// when no such child exists.
			if (queryPath == 3)
			{
				keyedQuery = null;
				LogicalNode logicalQueryNode = (LogicalNode)queryNode;
				for (int i = 0; i < logicalQueryNode.getChildCount(); i++)
				{
					if (logicalQueryNode.getChild(i).getNodeType() == 30)
					{
						if (keyedQuery == null)
							keyedQuery = (KeyedQueryNode)logicalQueryNode.getChild(i);
						else
							singleQuery = false; //more than one set filter, can't loop on it.
					}

				}
			}
			else if (queryPath == 4)
				keyedQuery = (KeyedQueryNode)((UnaryNode)queryNode).getOperand();
			else
				keyedQuery = (KeyedQueryNode)queryNode;
			if (keyedQuery != null && singleQuery)
			{
				ColumnReference filter = (ColumnReference)keyedQuery.getFilter();
				ColumnInfo keyColumn = filter.getColumn();
				int columnType = keyColumn.getColumnMeta().getTypeId();

				// The set filter's key values, converted to the key column's type; they become the
				// batch of whichever reader is chosen below.
				Object[] keyBatch = keyedQuery.getKeyValues(this, columnType);
				RowReader inReader = null;
				// Only path 1 uses retrieve; paths 2, 3 and 4 all build an InQueryReader prepared
				// with the same key batch.
				if (queryPath == 1)
				{
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "Querying results using Retrive Reader");
					BatchedQueryReader retrieveReader = new BatchedQueryReader(this, queryAction);
					retrieveReader.setBatch(keyBatch);
					inReader = retrieveReader;
				}
				else
				{
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "Querying results using InClause Reader");
					InQueryReader inQueryReader = new InQueryReader(this, queryAction);
					inQueryReader.prepare(keyBatch);
					inReader = inQueryReader;
				}
				return inReader;
			}
		}
		/*
		 * Fire the query in bulk if the EnableBulkFetch property is true
		 */
		boolean enablebulkfetch = getProperties().getBoolean("EnableBulkFetch");
		if (logger.isLoggable(Level.FINE))
		{
			logger.log(Level.FINE, "Enable bulk fetch = " + enablebulkfetch);
		}
		// Bulk is ruled out by grouping, aggregation, subqueries and references. It is also ruled
		// out when a pushed skip plus limit is positive and below BulkFetchThreshold: skip 0 and
		// limit 100 with a threshold of 5000 keeps the query on SOAP without running a count.
		boolean bulkApiOperationAllowed = canDoBulk(queryAction);
		int requestedSize = webServiceSkipCount + webServiceLimitCount;
		if (bulkApiOperationAllowed && (requestedSize > 0 && requestedSize < getProperties().getInteger("BulkFetchThreshold")))
		{
			bulkApiOperationAllowed = false;
		}
		if (enablebulkfetch && bulkApiOperationAllowed)
		{
			// Derives a count query from the SOQL. With ORDER BY present, the text from FROM up to
			// ORDER BY is kept; otherwise everything from FROM to the end is kept. SELECT Id,Name
			// FROM Account WHERE x ORDER BY Name ASC gives SELECT COUNT() FROM Account WHERE x.
			StringBuilder selectCount = new StringBuilder(" SELECT COUNT() ");
			int start = soql.indexOf(" ORDER BY ");
			if (start == -1)
			{
				start = soql.indexOf(" FROM ");
				selectCount.append(soql.substring(start));
			}
			else
			{
				int end = soql.indexOf(" FROM ");
				selectCount.append(soql.substring(end, start));
			}
			QueryResult count = query(selectCount.toString(), deletedRowsBehavior == 0);
			if (logger.isLoggable(Level.FINE))
			{
				logger.logText("SOQL generated", selectCount.toString());
				logger.logValue("rows returned", count.getSize());
				logger.log(Level.FINE, "Determining Bulk or SOAP path:");
			}

			// Bulk runs only when the count is above BulkFetchThreshold. PK chunking then stays on
			// only if it was still set, EnablePKChunking is enabled and the count exceeds
			// PKChunkSize: 150000 rows with a chunk size of 100000 keep it, 80000 rows clear it.
			if (count.getSize() > getProperties().getInteger("BulkFetchThreshold"))
			{
				if (pkChunking && (!getProperties().isEnabled("EnablePKChunking") || count.getSize() <= getProperties().getInteger("PKChunkSize")))
					pkChunking = false;
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "Choosing bulk with PkChunking = " + pkChunking);
				return executeBulkQuery(queryAction, soql);
			}
		}
		logger.log(Level.FINE, "Querying result using SOAP");

		//Default query by SOAP API
		SfColumnIndexes result = buildSoql(queryAction, lastUpdateFilter, cache, false);

		// The SOQL sent here is rebuilt just above with the real lastUpdateFilter and cache flags,
		// so it may differ from the text used for the bulk check. Its result also carries the
		// IsDeleted and LastModifiedDate positions that SfResultReader uses.
		if (result.soql.length() > maxSoqlLength)
		{
			if (logger.isLoggable(Level.FINER))
				logger.log(Level.FINER, "SOQL TOO LONG. LENGTH: " + result.soql.length() + " SOQL: " + result.soql);
			throw errorFactory.soqlTooLong(maxSoqlLength);
		}
		// queryAll is needed whenever deleted rows must come back, either because the action asks
		// for them or because deletedRowsBehavior is 0.
		boolean queryAll = queryAction.includeDeleted || deletedRowsBehavior == 0;
		QueryResult queryResult = query(result.soql, queryAll);

		SfResultReader sfResultReader = new SfResultReader(this, queryAction, result);
		sfResultReader.setQueryResult(queryResult);

		return sfResultReader;
	}

	/**
	 * Returns false for any grouping, aggregation, subquery or reference, which keeps those
	 * queries on the SOAP path.
	 */
	private boolean canDoBulk(QueryAction queryAction)
	{
		boolean canDoBulk = true;
		if (queryAction.grouping != null || queryAction.aggregation != null || queryAction.getSubQueryCount() != 0 || queryAction.getReferenceCount() != 0)
		{
			canDoBulk = false;
		}
		if (logger.isLoggable(Level.FINE))
		{
			logger.log(Level.FINE, "canDoBulk = " + canDoBulk);
		}

		return canDoBulk;
	}

	/**
	 * Determine if the SOQL string will exceed the maximum command text length.
	 * @param queryAction - query action to test
	 * @return true if OK, otherwise false.
	 * @throws ApiException
	 */
	@Override
	public boolean validateQuery(QueryAction queryAction) throws ApiException
	{
		// Uses the same SOQL as getNativeCommandText, without a last-update filter or cache, so it
		// matches what executeReader sends for an ordinary query.
		return buildSoql(queryAction, 0, false, false).soql.length() <= maxSoqlLength;
	}

	@Override
	public String getNativeCommandText(QueryAction queryAction) throws ApiException
	{

		return buildSoql(queryAction, 0, false, false).soql;
	}

	@Override
	public String getInstanceName()
	{
		return getClient().getInstanceName();
	}

	/**
	 * Returns null when there is no IO tracker or the client has no metadata handler; otherwise
	 * the handler supplies the prefix.
	 */
	public String getNamespacePrefix() throws ApiException
	{
		boolean hasMetadataHandler = getIoTracker() != null;
		MetadataHandler metadataHandler = null;
		if(hasMetadataHandler )
		{
			metadataHandler = getClient().getMetadataHandler(this);
			hasMetadataHandler = ( metadataHandler != null );
		}
		String nspace=null; //if no nspace, then null
		if(hasMetadataHandler ){
			nspace = metadataHandler.getNamespacePrefix();
		}

		return nspace; 
	}

	/**
	 * Writes the rows of the change set to the salesforce web service, in batches of up to 200 rows,
	 * or through the bulk API when bulk load is enabled and the row count exceeds BulkLoadThreshold.
	 * @param changeSet - the change set to write.
	 * @return The number of rows written successfully.
	 * @throws ApiException
	 */
	@Override
	public int changeRows(ChangeSet changeSet) throws ApiException
	{
		// Bulk is tried only when EnableBulkLoad is true and the row count is strictly above
		// BulkLoadThreshold. Otherwise, or when a column rules bulk out, the rows go through SOAP.
		int maxBulkRows = getProperties().getInteger("BulkLoadThreshold");
		boolean enableBulkOperation = getProperties().getBoolean("EnableBulkLoad");
		int rowCount = changeSet.rows.length;
		if(enableBulkOperation && rowCount > maxBulkRows)
		{
			// bulk load is not used for 5000 or more columns, or for long binary columns
			boolean okToUseBulk = true;
			ColumnInfo[] columns = changeSet.columns;
			if(columns.length >= 5000)
				okToUseBulk = false;
			else
			{
				for(ColumnInfo column : columns)
				{
					if(((ColumnMeta)column.getColumnMeta()).getSqlType() == Types.LONGVARBINARY)
					{
						okToUseBulk = false;
						break;
					}
				}
			}
			if(okToUseBulk)
				return changeRowsInBulk(changeSet);
		}

		// Reports the expected number of SOAP calls to the tracker before any is made; 450 rows
		// report 3.
		setBatchCount(rowCount);
		int idx = 0;
		int changeCount = 0;
		// Walks the rows in windows of 200: 450 rows give batches starting at idx 0, 200 and 400
		// with 200, 200 and 50 rows. With no rows the body still runs once with a batch of 0.
		do
		{
			int batchCount = Math.min(rowCount, MAX_BATCH_ROWS);
			logBatch(Level.FINEST, changeSet, idx, batchCount);
			// Insert and update share saveBatch, which picks the call from the operation; the
			// success counts of all batches are summed into the return value.
			switch (changeSet.operation)
			{
			case OPERATION_INSERT:
			case OPERATION_UPDATE:
				changeCount += saveBatch(changeSet, idx, batchCount);
				break;
			case OPERATION_DELETE:
				changeCount += deleteBatch(changeSet, idx, batchCount);
				break;
			case OPERATION_UPSERT:
				changeCount += upsertBatch(changeSet, idx, batchCount);
				break;
			default:
				Assertions.check(false, "no expecting operation type");
				break;
			}
			idx += batchCount;
			rowCount -= batchCount;
		}
		while (rowCount > 0);

		return changeCount;
	}

	/**
	 * Override of default implementation to handle the special case of the salesforce IsDeleted column.
	 */
	@Override
	public RowReader getCacheDeletedRows(TableInfo deletedRowsTable, QueryNode expr, long lastUpdate) throws ApiException
	{
		// Builds SELECT ID, LastModifiedDate FROM the table WHERE ... LastModifiedDate >
		// lastUpdate. With no expr the query is SELECT ID, LastModifiedDate FROM Account WHERE
		// IsDeleted = true AND LastModifiedDate > the formatted time.
		StringBuilder buf = new StringBuilder();
		SalesforceTable t = (SalesforceTable)deletedRowsTable.getNativeTable();

		buf.append("SELECT ID, LastModifiedDate FROM ");
		buf.append(t.getName());
		buf.append(" WHERE ");
		if (expr != null)
		{
			WhereClauseBuilder visitor = new WhereClauseBuilder(this);
			QueryNode rootExpr;
			// A UnaryNode loses its wrapper and any other node is wrapped in a new UnaryNode, so
			// the clause holds the opposite wrapping of expr. Rows matching that clause, or
			// flagged IsDeleted, are returned.
			if (expr.getNodeType() == 20)
				rootExpr = ((UnaryNode)expr).getOperand();
			else
				rootExpr = new UnaryNode(expr);

			buf.append("(IsDeleted = true OR (");
			buf.append(visitor.build(rootExpr));
			buf.append(")) AND LastModifiedDate > ");
		}
		else
			buf.append("IsDeleted = true AND LastModifiedDate > ");

		buf.append(DateTimeAccessor.formatTimestamp(lastUpdate));

		String soql = buf.toString();
		// Column 0 of the table and LastModifiedDate describe the two selected fields for the
		// reader. The query runs through queryAll so rows with IsDeleted true are visible at all.
		ColumnMeta[] columns = new ColumnMeta[2];
		columns[0] = t.getField(0);
		columns[1] = t.getField("LastModifiedDate");
		QueryResult queryResult = query(soql, true);
		SfResultReader cachedRowReader = new SfResultReader(this, t, columns);
		cachedRowReader.setQueryResult(queryResult);
		return cachedRowReader;
	}

	@Override
	public long getServerTime() throws ApiException
	{
	    // The server timestamp from getServerTimestamp, turned into epoch milliseconds.
	    return getServerTimestamp().getTimestamp().toGregorianCalendar().getTimeInMillis();
	}

	/**
	 * Adds the columns of a referenced parent as dotted paths and recurses into its own references
	 * with the longer prefix. A reference Account holding Owner yields , Account.Name and then ,
	 * Account.Owner.Email. Every column gets a leading comma because these always follow the main
	 * column list.
	 */
	private void appendSelectColumns(QueryView queryView, StringBuilder builder, String aliasName)
	{
		ParentRelationship objectDescriptor = (ParentRelationship)queryView.getRelationship().getNativeRelationship();
		String objectName;
		if (aliasName.length() > 0)
			objectName = aliasName + "." + objectDescriptor.getElementName();
		else
			objectName = objectDescriptor.getElementName();

		for (int i = 0; i < queryView.getColumnCount(); i++)
		{
			ColumnMetadata column = queryView.getColumn(i).getColumnMeta();
			builder.append(", ");
			builder.append(objectName);
			builder.append(".");
			builder.append(column.getName());
		}

		// Add child column definitions, if any
		for (int i = 0; i < queryView.getReferenceCount(); i++)
			appendSelectColumns(queryView.getReference(i), builder, objectName);
	}
	/**
	 * Returns the set filter's key values, converted to the key column type. This happens only for
	 * a flat query whose whole condition is a type-30 KeyedQueryNode on a key column of a table
	 * that supports retrieve; every other case gives null.
	 */
	private Object[] getInClauseValues(QueryAction queryAction)
	throws ApiException
	{
		if(queryAction.getSubQueryCount() != 0 || queryAction.getReferenceCount() != 0)
			return null;
		TableInfo table = queryAction.getTable();
		SalesforceTable sfTable = (SalesforceTable) table.getNativeTable();
		if(sfTable.supportsRetrieve() == false)
			return null;

		QueryNode queryNode = queryAction.getCondition();
		if(queryNode == null)
			return null;

		int queryType = queryNode.getNodeType();
		if(queryType != 30)
			return null;
		KeyedQueryNode keyedQuery = (KeyedQueryNode)queryNode;
		ColumnReference filter = (ColumnReference)keyedQuery.getFilter();
		ColumnInfo keyColumn = filter.getColumn();
		if(keyColumn.getKeyPosition() < 0)
			return null;

		int columnType = keyColumn.getColumnMeta().getTypeId();

		return keyedQuery.getKeyValues(this, columnType);
	}

	/**
	 * Assembles SELECT columns, reference paths, subqueries, FROM, an optional LastModifiedDate
	 * filter, the WHERE condition, ORDER BY and LIMIT. It records where IsDeleted and
	 * LastModifiedDate sit among the selected columns. makeLegalSQL prefixes main columns and
	 * reference paths with the table name. ORDER BY or a small LIMIT clears pkChunking as a side
	 * effect.
	 */
	private SfColumnIndexes buildSoql(QueryAction queryAction, long lastUpdateFilter, boolean cache, boolean makeLegalSQL)
	throws ApiException
	{
		boolean useQueryAll = (queryAction.includeDeleted || deletedRowsBehavior == 0);

		SfColumnIndexes result = new SfColumnIndexes();
		SalesforceTable t = (SalesforceTable)queryAction.getTable().getNativeTable();

		StringBuilder soql = new StringBuilder();

		WhereClauseBuilder visitor = (WhereClauseBuilder)adapter.createQueryExpressionVisitorClass(this);

		soql.append("SELECT ");

		int i = 0;
		boolean noColumns = true;
		// Selected columns are numbered by position i. Finding IsDeleted or LastModifiedDate among
		// them records that index, so no second copy is appended below.
		for (i = 0; i < queryAction.getColumnCount(); i++)
		{
			if (!noColumns) soql.append(',');
			ColumnMetadata queryColumn = queryAction.getColumn(i).getColumnMeta();
			if (makeLegalSQL)
				{
					soql.append(t.getName());
					soql.append('.');
				}
			String columnName = queryColumn.getName();
			soql.append(columnName);
			noColumns = false;
			if(columnName.equals("IsDeleted"))
				result.deletedIndex = i;
			else if(columnName.equals("LastModifiedDate"))
				result.lastModifiedIndex = i;
		}

		// Missing tracking columns are appended after the requested ones. Columns Id and Name with
		// both flags set give SELECT Id,Name,IsDeleted,LastModifiedDate, with deletedIndex 2 and
		// lastModifiedIndex 3. i is advanced so the second appended column takes the next slot.
		if(queryAction.includeDeleted && result.deletedIndex == -1)
		{
			soql.append(",IsDeleted");
			result.deletedIndex = i;
			i++;
		}
		if(queryAction.includeLastModified && result.lastModifiedIndex == -1)
		{
			soql.append(",LastModifiedDate");
			result.lastModifiedIndex = i;
		}

		for (i = 0; i < queryAction.getReferenceCount(); i++)
		{
			appendSelectColumns(queryAction.getReference(i), soql, makeLegalSQL ? t.getName() : "");
		}

		// Each subquery is built recursively without a last-update or cache filter, and its SOQL
		// is placed in parentheses as a nested SELECT.
		for (i = 0; i < queryAction.getSubQueryCount(); i++)
		{
			soql.append(',');
			SfColumnIndexes subQueryColumns = buildSoql(queryAction.getSubQuery(i),0,false,makeLegalSQL);
			soql.append('(');
			soql.append(subQueryColumns.soql);
			soql.append(')');
		}
		soql.append(" FROM ");

		// A nested subquery selects from the name of its relationship's table rather than from the
		// native table of the action.
		if(queryAction.isNested())
			soql.append(queryAction.getRelationship().getTable().getName());
		else
			soql.append(t.getName());


		boolean hasWhere = false;
		QueryNode queryCondition = queryAction.getCondition();
		// With lastUpdateFilter set, the WHERE starts with LastModifiedDate >= that time, and the
		// query condition is ANDed inside parentheses. When cache is true the condition is left
		// out and only the time filter remains.
		if (lastUpdateFilter != 0)
		{
			soql.append(" WHERE LastModifiedDate >= ");
			soql.append(DateTimeAccessor.formatTimestamp(lastUpdateFilter));
			hasWhere = true;
		}

		if (!cache)
		{
			if (queryCondition != null)
			{
				if (hasWhere)
					soql.append(" AND (");
				else
					soql.append(" WHERE ");
				soql.append(visitor.build(queryCondition));
				if (hasWhere)
					soql.append(")");
			}
		}
		// A pushed ORDER BY holds a single column, as canPushOrderBy allows only one; any sorted
		// query turns PK chunking off.
		OrderSpec sortColumn = queryAction.getOrderBy();
		if (sortColumn != null)
		{
			pkChunking = false;
			soql.append(" ORDER BY ");
			soql.append(sortColumn.getColumn().getColumnMeta().getName());
			if(sortColumn.isDescending())
				soql.append(" DESC");
			else
				soql.append(" ASC");
		}
		int pkChunkSize = this.getProperties().getInteger("PKChunkSize");

		// The LIMIT is skip plus limit, so the skipped rows are part of what is fetched. Skip 10
		// and limit 20 with PKChunkSize 100000 give LIMIT 30 and clear PK chunking. When the sum
		// reaches PKChunkSize, no LIMIT is written and PK chunking is left as it was.
		if (webServiceLimitCount > 0 && (webServiceLimitCount + webServiceSkipCount) < pkChunkSize)
		{
			pkChunking = false;
			soql.append(" LIMIT ").append(webServiceLimitCount + webServiceSkipCount);
		}

		result.soql = soql.toString();
		return result;
	}

	/**
	 * Splits the global describe into queryable names, adding each non-queryable name to
	 * eliminatedObjects, so the caller's set grows. The rest are described in batches of
	 * MaxDescribeObjects: 250 names with a maximum of 100 go as 100, 100 and 50. Results keep the
	 * batch order.
	 */
	List<DescribeSObjectResult> describeQueryableObjects(HashSet<String>eliminatedObjects) throws ApiException
	{
		if (request == null)
			throw errorFactory.create(9506);

		DescribeGlobalResult describeObjectsResult = describeGlobal();
		List<DescribeGlobalSObjectResult> objectsGlobal = describeObjectsResult.getSobjects();
		ArrayList<String> queryableObjects = new ArrayList<String>();
		for (int i = 0; i < objectsGlobal.size(); i++)
		{
			DescribeGlobalSObjectResult obj = objectsGlobal.get(i);
			String name = obj.getName();
			if (eliminatedObjects.contains(name))
			{
				if (logger.isLoggable(Level.FINER))
					logger.log(Level.FINER, "Object in always eliminate list: " + name);
			}
			else if (!obj.isQueryable())
			{
				eliminatedObjects.add(name);
				if (logger.isLoggable(Level.FINER))
					logger.log(Level.FINER, "Eliminated unqueryable object: " + name);
			}
			else
				queryableObjects.add(name);
		}

		int remaining = queryableObjects.size();
		ArrayList<DescribeSObjectResult> describeResults = new ArrayList<DescribeSObjectResult>(queryableObjects.size());
		int nameIndex = 0;
		// Runs at least once, so an empty list still makes one describeBatch call of size 0, which
		// describeSObjects answers with an empty list and no remote call.
		do
		{
			int batchSize = Math.min(remaining, getProperties().getInteger("MaxDescribeObjects"));
			// Post the batch
			describeBatch(queryableObjects, nameIndex, batchSize, describeResults, eliminatedObjects);
			nameIndex += batchSize;
			remaining -= batchSize;
		}
		while (remaining > 0);

		return describeResults;
	}

	/**
	 * When the whole list fits into one batch it is passed as is; otherwise the subList view from
	 * idx to idx+batchSize is described. eliminatedObjects is not changed here.
	 */
	private void describeBatch(List<String>names, int idx, int batchSize, ArrayList<DescribeSObjectResult>descriptors, HashSet<String>eliminatedObjects)
	throws ApiException
	{
		List<String> batchNames = null;
		if (idx == 0 && names.size() <= getProperties().getInteger("MaxDescribeObjects"))
			batchNames = names;
		else
			batchNames = names.subList(idx, idx + batchSize);

		List<DescribeSObjectResult> objectsD;
		objectsD = describeSObjects(batchNames);
		for (int i = 0; i < objectsD.size(); i++)
		{
			descriptors.add(objectsD.get(i));
		}
	}

	/**
	 * Turns rows idx to idx+rowCount-1 into SObjects of the change set's table. The first key
	 * column is skipped, and null values are listed in fieldsToNull. Plain values become XML
	 * elements, and foreign-key values become a nested relationship element. All elements of one
	 * call share one DOM document.
	 */
	private List<SObject> buildSObjects(ChangeSet changeSet, int idx, int rowCount)
	throws ApiException
	{
		ArrayList<SObject> objectList = new ArrayList<SObject>(rowCount);
		Document d = getDocumentBuilder().newDocument();
		ConverterContext writer = new ConverterContext(this, d);
		int columnCount = changeSet.columns.length;
		for (int r = 0; r < rowCount; r++)
		{
			Object[] row = changeSet.rows[r + idx];
			SObject obj = new SObject();
			obj.setType(changeSet.table.getNativeTable().getName());
			
			List<Object> objectVals = obj.getAny();
			List<String> nullBlock = obj.getFieldsToNull();
			for (int i = 0; i < columnCount; i++)
			{
				if (i == changeSet.keyIndexes[0])
					continue;
				ColumnInfo column = changeSet.columns[i];
				ColumnMeta fieldMeta = (ColumnMeta)column.getColumnMeta();
				Object val = row[i];
				if (val == null)
					nullBlock.add(fieldMeta.getName());
				else
				{
					// A mapped foreign-key column is written as an element named after the parent
					// relationship. That element holds a type child with the referenced table's
					// name and the value under the referenced column's name.
					ForeignKeyMapping keys = changeSet.foreignKeys == null ? null : changeSet.foreignKeys.getMapping(column);
					if (keys == null)
					{
						//this is a simple column def, set it into the any block
						objectVals.add(fieldMeta.toElement(val, writer));
					}
					else
					{
						// this is a reference to a related object, written as a nested element
						ParentRelationship descriptor = (ParentRelationship) keys.getRelationship().getNativeRelationship();
		        		Element relationshipElement = d.createElement(descriptor.getElementName());

		                Element elem = d.createElementNS("urn:sobject.partner.soap.sforce.com", "type");
		                elem.appendChild(d.createTextNode(descriptor.getReferencedTable().getName()));
		                relationshipElement.appendChild(elem);

		                relationshipElement.appendChild(((ColumnMeta)keys.getColumn().getColumnMeta()).toElement(val, writer));
		                objectVals.add(relationshipElement);
					}
				
				}
			}
			// Only updates carry the Id, read from the first key column; inserts and upserts leave
			// it unset.
			if (changeSet.operation == OPERATION_UPDATE)
				obj.setId((String)row[changeSet.keyIndexes[0]]);
			objectList.add(obj);
		}
		return objectList;
	}

	/**
	 * Upserts match on the name of the change set's key column. On success the returned Id is
	 * written into the row's first key position, if it has one. On failure the result's first
	 * error becomes a row error at row r + idx.
	 */
	private int upsertBatch(ChangeSet changeSet, int idx, int rowCount)
	throws ApiException
	{
		List<SObject> records = buildSObjects(changeSet, idx, rowCount);
		List<UpsertResult> saveResults = upsert(changeSet.keyColumn.getColumnMeta().getName(), records);
		int rowsUpserted = 0;
		int primaryKeyIndex = changeSet.keyIndexes[0];
		for (int r = 0; r < saveResults.size(); r++)
		{
			UpsertResult result = saveResults.get(r);
			if (result.isSuccess())
			{
				rowsUpserted++;
				if (primaryKeyIndex != -1)
					changeSet.rows[r + idx][primaryKeyIndex] = result.getId();
			}
			else
			{
				List<Error> errorList = result.getErrors();
				// Only the first error becomes the row error; the whole list is logged when CONFIG
				// logging is enabled.
				Error e = errorList.get(0);
				if (e != null)
				{
					IoError ioError = errorFactory.createRowError(changeSet.getStatementIndex(), r + idx, e);
					changeSet.addError(ioError);
					if (logger.isLoggable(Level.CONFIG))
					{
						logRecordError(Level.FINER, changeSet, r, ioError);
						logErrors(errorList);
					}
				}
			}
		}
		return rowsUpserted;
	}

	/**
	 * Results match rows by position, so result r belongs to row r + idx. For inserts the new Id
	 * is stored in that row's key column. Updates already carry their Id, so primaryKeyIndex is
	 * set to -1 to skip the write-back.
	 */
	private int saveBatch(ChangeSet changeSet, int idx, int rowCount)
	throws ApiException
	{
		List<SObject> records = buildSObjects(changeSet, idx, rowCount);
		boolean update = changeSet.operation == OPERATION_UPDATE;
		int rowsSaved = 0;
		List<SaveResult> saveResults = createOrUpdate(records, update);
		int primaryKeyIndex = changeSet.keyIndexes[0];
		if (update)
			primaryKeyIndex = -1;
		for (int r = 0; r < saveResults.size(); r++)
		{
			SaveResult result = saveResults.get(r);
			if (result.isSuccess())
			{
				rowsSaved++;
				if (primaryKeyIndex != -1)
					changeSet.rows[r + idx][primaryKeyIndex] = result.getId();
			}
			else
			{
				List<Error> errorList = result.getErrors();
				Error e = errorList.get(0);
				if (e != null)
				{
					IoError ioError = errorFactory.createRowError(changeSet.getStatementIndex(), r + idx, e);
					changeSet.addError(ioError);
					if (logger.isLoggable(Level.CONFIG))
					{
						logRecordError(Level.FINER, changeSet, r, ioError);
						logErrors(errorList);
					}
				}
			}
		}
		return rowsSaved;
	}

	/**
	 * Ids are read from column 0 of each row, so a delete change set must carry the Id first. An
	 * ENTITY_IS_DELETED error still counts the row as deleted; any other first error becomes a row
	 * error.
	 */
	private int deleteBatch(ChangeSet changeSet, int idx, int rowCount)
	throws ApiException
	{
		ArrayList<String> ids = new ArrayList<String>(rowCount);
		for (int i = 0; i < rowCount; i++)
		{
			Object[] row = (Object[])changeSet.rows[i + idx];
			String id = (String)row[0];
			ids.add(id);
		}

		List<DeleteResult> deleteResults = delete(ids);
		int rowsDeleted = 0;
		for (int r = 0; r < deleteResults.size(); r++)
		{
			DeleteResult result = deleteResults.get(r);
			if (result.isSuccess())
				rowsDeleted++;
			else
			{
				List<Error> errorList = result.getErrors();
				Error e = errorList.get(0);
				if (e != null)
				{
					// a row that is already deleted counts as deleted
					if (e.getStatusCode().equals(StatusCode.ENTITY_IS_DELETED))
						rowsDeleted++;
					else
					{
						IoError ioError = errorFactory.createRowError(changeSet.getStatementIndex(), r + idx, e);
						changeSet.addError(ioError);
						if (logger.isLoggable(Level.CONFIG))
						{
							if (logger.isLoggable(Level.FINER))
								logRecordError(Level.FINER, changeSet, r, ioError);

							logErrors(errorList);
						}
					}
				}
			}
		}
		return rowsDeleted;
	}

	/**
	 * Ceiling of rowCount over 200: 450 rows give 2 full pages plus one for the 50 left over, so
	 * 3.
	 */
	private void setBatchCount(int rowCount)
	throws ApiException
	{
		final int pageSize = MAX_BATCH_ROWS;
		int batches = rowCount / pageSize;
		if (rowCount % pageSize > 0)
			batches++;

		getIoTracker().setTotalCalls(batches);
	}

	/**
	 * Estimates the calls of a create: one base call, plus ceil(rowCount / getCreateBatchLimit())
	 * batches, plus wsCalls = 1 + ceil(40 / bc) + ceil(10 / bc) for metadata batch size bc. With
	 * 450 rows, a limit of 1 and bc 10 that is 451 + 6 = 457. With rowCount 0 only 1 is reported.
	 * The nested lock in getCreateBatchLimit is the same reentrant monitor.
	 */
	void updateBatchCount(int rowCount)
	throws ApiException
	{
		MetadataHandler metadataHandler = null;
		int batches = 1, wsCalls = 0;
		IoTracker ioTracker = getIoTracker();
		synchronized (request)
		{
			if (rowCount > 0)
			{
				int pageSize = getCreateBatchLimit();
				batches += rowCount / pageSize;
				if (rowCount % pageSize > 0)
					batches++;

				metadataHandler = getClient().getMetadataHandler(this);
				int bc = metadataHandler == null ? 1 : metadataHandler.getMaxBatchSize();
				wsCalls = (int)(1  + Math.ceil(40.0 / bc) + Math.ceil(40 * .25 / bc));
			}
		}
		ioTracker.setTotalCalls(batches + wsCalls);
	}

	/**
	 * Returns 1 unless SerializeCreateColumns is set and a tracker and metadata handler both
	 * exist; in that case the handler's maximum batch size is used.
	 */
	int getCreateBatchLimit()
	throws ApiException
	{
		int bc = 1;
		boolean hasMetadataHandler = getIoTracker() != null;
		MetadataHandler metadataHandler = null;
		if (getProperties().isSet("SerializeCreateColumns"))
		{
			synchronized (request)
			{
				if(hasMetadataHandler )
				{
					metadataHandler = getClient().getMetadataHandler(this);
					hasMetadataHandler = ( metadataHandler != null );
				}

				if(hasMetadataHandler )
					bc = metadataHandler.getMaxBatchSize();
			}
		}
		return bc;
	}

	/**
	 * Writes each error at CONFIG level; a null list writes nothing.
	 */
	private void logErrors(List<Error> errors)
	{
		if (errors != null)
		{
			for (int i = 0; i < errors.size(); i++)
				logError(errors.get(i));
		}
	}

	/**
	 * Formats a partner API error as status:CODE|message followed by |field for each field name.
	 */
	private void logError(Error e)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("status:");
		buf.append(e.getStatusCode());
		buf.append("|");
		buf.append(e.getMessage());
		List<String> arrayList = e.getFields();
		if (arrayList != null)
		{
			for (int i = 0; i < arrayList.size(); i++)
			{
				buf.append("|");
				buf.append(arrayList.get(i));
			}
		}
		logger.log(Level.CONFIG, buf.toString());
	}

	/**
	 * Same for a metadata API error, with labelled parts and the field names joined by commas; an
	 * empty field list is left out.
	 */
	private void logError(com.sforce.soap._2006._04.metadata.Error e)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("status: ");
		buf.append(e.getStatusCode());
		buf.append(" | message: ");
		buf.append(e.getMessage());
		List<String> arrayList = e.getFields();
		if(arrayList != null && arrayList.size() > 0)
		{
			buf.append(" | fields: ");
			for (int i=0; i<arrayList.size(); i++)
			{
				if (i > 0)
					buf.append(", ");
				buf.append( arrayList.get(i));
			}
		}

		logger.log(Level.CONFIG, buf.toString());
	}

	@Override
	public int getTotalWebServiceCallCount()
	{
		// Read under the request lock, like the other uses of the shared client.
		synchronized (request)
		{
			return getClient().getWSCallCount();
		}
	}

	/**
	 * Repeats the retrieve until it succeeds. handleSessionError throws when a failure may not be
	 * retried, which is the only other way out. A success after retries adds a retry warning, and
	 * the fetched object count is added to the row count.
	 */
	List<SObject> retrieveObjects(String queryFields, String objType, List<String> ids)
	throws ApiException
	{
		List<SObject>objects = null;
		IoTracker ioTracker = getIoTracker();
		boolean opSuccess = false;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					objects = getClient().retrieve(getProperties(), ioTracker, queryFields, objType, ids);
					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));

					addRowCount(objects.size());
					opSuccess = true;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.retrieve", retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		return objects;
	}
	
	/**
	 * Unlike the read calls, no row count and no retry warning are recorded here.
	 */
	List<LeadConvertResult> convertLeads(List<LeadConvert> lcs)
	    throws ApiException
	  {
	    List<LeadConvertResult> convertResults = null;
	    IoTracker ioTracker = getIoTracker();
	    int retryCount = 0;
	    synchronized (request)
	    {
	      do
	      {
	    	setBusy(true);
	        try
	        {
	          convertResults = getClient().convertLeads(getProperties(), ioTracker, lcs);

	          // On success the count is raised here and again in the loop test, so a good first
	          // attempt ends the loop. At most two attempts are made.
	          retryCount++;
	        }
	        catch (ApiException e)
	        {
	          handleSessionError(e, "SfSession.convertLead", retryCount);
	          // The second attempt is the last, so its error is thrown even where a retry is allowed.
	          if (retryCount > 0)
	          	throw e;
	        }
	      } while (++retryCount < 2);
	    }

	    return convertResults;
	  }

	/**
	 * The same count query as getTableRowCount, taking the native table directly; used by the
	 * GETROWCOUNT test procedure.
	 */
	int getRowCount(SalesforceTable table)
	throws ApiException
	{
		return query("select count() from "+table.getName(), deletedRowsBehavior == 0).getSize();
	}

	/** Execute a raw query.
	 * 
	 * @param queryString - Soql statement to execute
	 * @param queryAll - whether deleted rows are included
	 * @return query result.
	 * @throws ApiException
	 */
	QueryResult query(String queryString, boolean queryAll)
	throws ApiException
	{
		// Loops until the call succeeds, going round again after each error that
		// handleSessionError allows. A lost connection on the first attempt logs in again,
		// timeouts retry while retryCount is below WSRetryCount, and anything else is thrown. With
		// WSRetryCount 2, timeouts at retryCount 0 and 1 are retried and a third is thrown.
		boolean opSuccess = false;
		ResultHolder queryResultHolder = null;
		SfQueryBatch queryBatch = new SfQueryBatch();
		queryBatch.soql = queryString;
		int retryCount = 0;
		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					if (queryAll)
						queryResultHolder = (ResultHolder)getClient().queryAll(this, queryBatch);
					else
						queryResultHolder = (ResultHolder)getClient().select(this, queryBatch);

					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));

					// Each page's size is added to the session row count, here and in queryMore.
					addRowCount(queryResultHolder.queryResult.getSize());
					opSuccess = true;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.query", retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		return queryResultHolder == null ? null : queryResultHolder.queryResult;
	}

	List<SaveResult> createOrUpdate(List<SObject> sobjects, boolean updateOperation)
	throws ApiException
	{
		// An empty list returns an empty result without a call. The records go to update when
		// updateOperation is true and to insert otherwise, with at most two attempts.
		if (sobjects.size() == 0)
			return new ArrayList<SaveResult>();
		ResultHolder saveResultHolder = null;
		SfQueryBatch insertBatch = new SfQueryBatch();
		insertBatch.sobjects = sobjects;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					if (updateOperation)
						saveResultHolder = (ResultHolder)request.update(this, insertBatch);
					else
						saveResultHolder = (ResultHolder)request.insert(this, insertBatch);

					retryCount++;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.createOrUpdate", retryCount);
					// The second attempt is the last, so its error is thrown even where a retry is allowed.
					if (retryCount > 0)
						throw e;
				}
			}
			while (++retryCount < 2);
		}
		return saveResultHolder == null ? null : saveResultHolder.saveResults;
	}

	/**
	 * Sends the records with externalIdFieldName set to keyName, the field on which each record is
	 * matched.
	 */
	List<UpsertResult> upsert(String keyName, List<SObject> sobjects)
	throws ApiException
	{
		ResultHolder saveResultHolder = null;
		SfQueryBatch upsertBatch = new SfQueryBatch();
		upsertBatch.sobjects = sobjects;
		upsertBatch.externalIdFieldName = keyName;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					saveResultHolder = (ResultHolder)getClient().upsert(this, upsertBatch);
					retryCount++;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.upsert", retryCount);
					// The second attempt is the last, so its error is thrown even where a retry is allowed.
					if (retryCount > 0)
						throw e;
				}
			}
			while (++retryCount < 2);
		}
		return saveResultHolder == null ? null : saveResultHolder.upsertResults;
	}
	List<DeleteResult> delete(List<String> ids)
	throws ApiException
	{
		// An empty Id list returns an empty result without a remote call.
		if (ids.size() == 0)
			return new ArrayList<DeleteResult>();
		ResultHolder batchResultHolder = null;
		SfQueryBatch deleteBatch = new SfQueryBatch();
		deleteBatch.ids = ids;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					batchResultHolder = (ResultHolder)request.delete(this, deleteBatch);
					retryCount++;
				} catch (ApiException e)
				{
					handleSessionError(e, "SfSession.delete", retryCount);
					// The second attempt is the last, so its error is thrown even where a retry is allowed.
					if (retryCount > 0)
						throw e;
				}
			} while (++retryCount < 2);
		}
		return batchResultHolder == null ? null : batchResultHolder.deleteResults;
	}

	/**
	 * An empty name list returns an empty list without a call. Unlike query, retryCount is raised
	 * after every pass, success included; the loop still ends on the first success.
	 */
	private List<DescribeSObjectResult> describeSObjects(List<String> objNames)
	throws ApiException
	{
		if (objNames.size() == 0)
			return new ArrayList<DescribeSObjectResult>();
		List<DescribeSObjectResult> descResults = null;
		IoTracker ioTracker = getIoTracker();
		int retryCount = 0;
		boolean opSuccess = false;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					descResults = getClient().describeSObjects(getProperties(), ioTracker, objNames);

					if (retryCount > 0)
					addWarning(errorFactory.retryWarning(retryCount));

					opSuccess = true;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.describeSObjects", retryCount);
				}
				retryCount++;
			}
			while (!opSuccess);
		}
		return descResults;
	}

	private DescribeGlobalResult describeGlobal()
	throws ApiException
	{
		DescribeGlobalResult descResult = null;
		IoTracker ioTracker = getIoTracker();
		int retryCount = 0;
		boolean opSuccess = false;

		synchronized (request)
		{
			do
			{
				setBusy(true);
				try
				{
					descResult = getClient().describeGlobal(getProperties(), ioTracker);

					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));

					opSuccess = true;
				} catch (ApiException e)
				{
					handleSessionError(e, "SfSession.describeGlobal", retryCount);
					retryCount++;
				}
			} while (!opSuccess);
		}
		return descResult;
	}

	/**
	 * A retry loop of the same shape as query, with no row count; describeGlobal follows the same
	 * pattern.
	 */
	private GetServerTimestampResult getServerTimestamp()
	throws ApiException
	{
	    GetServerTimestampResult result = null;
	    IoTracker ioTracker = getIoTracker();
	    int retryCount = 0;
	    boolean opSuccess = false;

	    synchronized (request)
	    {
	      do
	      {
	    	setBusy(true);
	        try
	        {
	          result = getClient().getServerTimestamp(getProperties(), ioTracker);

	          if (retryCount > 0)
	        	  addWarning(errorFactory.retryWarning(retryCount));
	          opSuccess = true;
	        }
	        catch (ApiException e)
	        {
	        	handleSessionError(e, "SfSession.getServerTimestamp", retryCount);
	        	retryCount++;
	        }
	      }
	      while (!opSuccess);
	    }

	    return result;
	}
	  
	/**
	 * Asks for the Ids of objectType records changed between start and end, with the same retry
	 * rules as query.
	 */
	private GetUpdatedResult getUpdated(String objectType, XMLGregorianCalendar start, XMLGregorianCalendar end)
	throws ApiException
	{
	    GetUpdatedResult result = null;
	    IoTracker ioTracker = getIoTracker();
	    int retryCount = 0;
	    boolean opSuccess = false;

	    synchronized (request)
	    {
	      do
	      {
	    	setBusy(true);
	        try
	        {
	          result = getClient().getUpdated(objectType, start, end, getProperties(), ioTracker);
	          if (retryCount > 0)
	        	  addWarning(errorFactory.retryWarning(retryCount));

	          opSuccess = true;
	        }
	        catch (ApiException e)
	        {
	          handleSessionError(e, "SfSession.getUpdated", retryCount);
	          retryCount++;
	        }
	      }
	      while (!opSuccess);
	    }

	    return result;
	}
	  
	/**
	 * Asks for the records of objectType deleted between start and end, with the same retry rules
	 * as query.
	 */
	private GetDeletedResult getDeleted(String objectType, XMLGregorianCalendar start, XMLGregorianCalendar end)
	throws ApiException
	{
	    GetDeletedResult result = null;
	    IoTracker ioTracker = getIoTracker();
	    int retryCount = 0;
	    boolean opSuccess = false;

	    synchronized (request)
	    {
	      do
	      {
	    	setBusy(true);
	        try
	        {
	          result = getClient().getDeleted(objectType, start, end, getProperties(), ioTracker);
	          if (retryCount > 0)
	        	  addWarning(errorFactory.retryWarning(retryCount));

	          opSuccess = true;
	        }
	        catch (ApiException e)
	        {
	          handleSessionError(e, "SfSession.getDeleted", retryCount);
	          retryCount++;
	        }
	      }
	      while (!opSuccess);
	    }

	    return result;
	}
	  

	/**
	 * Fetches the next page for the query locator of an earlier result. Callers loop while isDone
	 * is false, as buildReportList does for folders and reports.
	 */
	QueryResult queryMore(String continuationLocator)
	throws ApiException
	{
	    ResultHolder rh = null;
	    SfQueryBatch queryMoreBatch = new SfQueryBatch();
	    queryMoreBatch.queryLocator = continuationLocator;
	    boolean opSuccess = false;
	    int retryCount = 0;

	    synchronized (request)
	    {
	      do
	      {
	    	setBusy(true);
	        try
	        {
	          rh = (ResultHolder)getClient().queryMore(this, queryMoreBatch);
	          if (retryCount > 0)
	        	  addWarning(errorFactory.retryWarning(retryCount));

	          addRowCount(rh.queryResult.getSize());
	          opSuccess = true;
	        }
	        catch (ApiException e)
	        {
	          handleSessionError(e, "SfSession.queryMore", retryCount);
	          retryCount++;
	        }
	      }
	      while (!opSuccess);
	    }

	    return rh.queryResult;

	}

	/**
	 * Grants read and edit access on the fields to every profile with ViewAllData or ModifyAllData
	 * enabled. The steps run in order under the request lock. Profiles are listed and read in
	 * batches of the handler's maximum, and the admin ones are kept. New Profile objects carrying
	 * only the full name and field permissions are built and updated in batches. A failed step
	 * throws; no grantable fields returns true at once.
	 */
	boolean enableFieldAccess(List<CustomField> fields)
	throws ApiException
	{
	    boolean ok = true;

	    List<CustomField> grantableFields = new ArrayList<CustomField>();
	    List<FileProperties> profileFiles = null;
	    List<Profile> adminProfiles = null;
	    int profileCount = 0;
	    int maxBatch = 0;
	    MetadataHandler metadataHandler = null;

	    // A null field list or a missing tracker fails the whole call, which ends in the error
	    // thrown at the bottom.
	    ok &= fields != null;

	    if (ok)
	      ok &= getIoTracker() != null;

	    synchronized (request)
	    {
	      if (ok)
	      {
	        profileCount = fields.size();
	        ok = profileCount > 0;
	      }

	      // collect the fields that are neither required nor master-detail
	      if (ok)
	        for (int i = 0; i < profileCount; i++) {
	          CustomField cf = fields.get(i);
	          // grantableFields collects the fields that are neither required nor master-detail.
	          // Only those receive permissions.
	          boolean isRequired = (cf.isRequired() == Boolean.TRUE) || cf.getType() == FieldType.MASTER_DETAIL ? true : false;
	          if (!isRequired)
	            grantableFields.add(cf);
	        }

	      if (ok && grantableFields.size() == 0)
	        return true;

	      if (ok)
	      {
	        metadataHandler = getClient().getMetadataHandler(this);
	        ok = metadataHandler != null;
	      }

	      if (ok)
	      {
	        profileFiles = listMetadata("Profile");
	        ok = profileFiles != null;
	      }

	      if (ok)
	      {
	        maxBatch = metadataHandler.getMaxBatchSize();
	        List<String> profileNames = new ArrayList<String>();
	        adminProfiles = new ArrayList<Profile>();
	        int ps = profileFiles.size();
	        for (int i = 0; i < ps; i++) {
	          FileProperties fp = profileFiles.get(i);
	          profileNames.add(fp.getFullName());
	        }

	        // read the profiles in batches and keep those with admin permissions
	        int nProfiles = profileNames.size();
	        // Reads the profiles in slices of maxBatch: 25 profiles with a maximum of 10 are read
	        // as 10, 10 and 5. A read that returns a different number of profiles than names fails
	        // the grant.
	        for (int i = 0; ok && i < nProfiles; i += maxBatch) {
	          List<String> names = null;
	          List<Metadata> batch = null;

	          int batchSize = nProfiles - i;

	          if (batchSize > maxBatch)
	            batchSize = maxBatch;
	          names = profileNames.subList(i, i + batchSize);
	          batch = readMetadata("Profile", names);
	          if (batch == null)
	            ok = false;
	          else {
	            profileCount = batch.size();
	            if (profileCount != batchSize)
	              ok = false;
	          }
	          if (ok) {
	            for (int j = 0; ok && j < profileCount; j++) {
	              Profile profile = (Profile) batch.get(j);
	              if (hasAdminPermission(profile))
	                adminProfiles.add(profile);
	            }
	          }
	        }
	      }

	      if (ok) {
	        profileCount = adminProfiles.size();
	        for (int i = 0; ok && i < profileCount; i++) {
	          Profile adminProfile = adminProfiles.get(i);
	          // A fresh Profile holding only the full name is sent, so the update carries just the
	          // new field permissions, not the profile content read earlier.
	          Profile updateProfile = new Profile();

	          updateProfile.setFullName(adminProfile.getFullName());
	          ok = grantFieldAccess(updateProfile, grantableFields);

	          if (ok)
	            adminProfiles.set(i, updateProfile);
	        }
	      }

	      if (ok) {
	        // profileCount now holds the admin profile count, so batchSize stays inside the list.
	        // The double cast turns List<Profile> into the List<Metadata> that updateMetadata
	        // takes.
	        for (int i = 0; ok && i < adminProfiles.size(); i += maxBatch) {
	          List<Profile> profileBatch = null;
	          int batchSize = profileCount - i;

	          if (batchSize > maxBatch)
	            batchSize = maxBatch;
	          profileBatch = adminProfiles.subList(i, i + batchSize);
	          if(ok)
	          {
	        	  ok = updateMetadata((List<Metadata>)(List<?>)profileBatch);
	          }
	        }
	      }

	      if (!ok)
	      {
	        throw errorFactory.create(null, "Failed to enable access for requested fields.", "HY000", 10013);
	      }
	    }
	    return ok;

	}

	/**
	 * Adds or reuses a permission for each field's full name in the profile's own list and makes
	 * it readable and editable. Returns false for a null profile or an empty field list.
	 */
	boolean grantFieldAccess(Profile profile, List<CustomField> fields)
	{

	    boolean ok = true;
	    ok &= profile != null;
	    ok &= fields != null && fields.size() > 0;

	    if (ok) {
	      List<ProfileFieldLevelSecurity> permissions = profile.getFieldPermissions();
	      int fieldCount = fields.size();
	      for (int i = 0; i < fieldCount; i++) {
	        CustomField cField = fields.get(i);
	        String fullName = cField.getFullName();
	        ProfileFieldLevelSecurity fieldPermission = findFieldSecurity(permissions, fullName);
	        if (fieldPermission == null) {
	          fieldPermission = new ProfileFieldLevelSecurity();
	          fieldPermission.setField(fullName);
	          permissions.add(fieldPermission);
	        }
	        fieldPermission.setReadable(true);
	        fieldPermission.setEditable(true);
	      }
	    }
	    return ok;
	}

	/**
	 * Looks for a ViewAllData or ModifyAllData user permission, comparing names without case. A
	 * disabled entry leaves the search going, and the first enabled one ends it with true.
	 */
	boolean hasAdminPermission(Profile profile)
	{
		boolean hasPermission = false;
		if (profile != null) {
			List<ProfileUserPermission> userPermissions = profile.getUserPermissions();
			int permissionCount = userPermissions.size();
			for (int i = 0; !hasPermission && i < permissionCount; i++) {
				ProfileUserPermission permission = userPermissions.get(i);
				String adminAccess = permission.getName();
				if (adminAccess.equalsIgnoreCase("ViewAllData") || adminAccess.equalsIgnoreCase("ModifyAllData"))
					hasPermission = permission.isEnabled();
			}
		}
		return hasPermission;
	}

	/**
	 * A linear search by exact field name that returns the first match. It returns null when the
	 * list is null or empty or the name is null or empty.
	 */
	ProfileFieldLevelSecurity findFieldSecurity(List<ProfileFieldLevelSecurity> permissions, String fullName)
	{
		ProfileFieldLevelSecurity securityPermission = null; // assume none
		boolean ok = true;
		ok &= permissions != null && permissions.size() > 0;
		ok &= fullName != null && fullName.length() > 0;

		if (ok) {
			int permissionCount = permissions.size();
			for (int i = 0; securityPermission == null && i < permissionCount; i++) {
				ProfileFieldLevelSecurity permission = permissions.get(i);
				String field = permission.getField();
				if (field.equals(fullName))
					securityPermission = permission;
			}
		}
		return securityPermission;

	}

	/**
	 * Lists each report as an SfMetaReport procedure named from its folder and report name, then
	 * appends the 12 test procedures when EnableTestProcs is enabled. Returns an empty array when
	 * Report or Folder is missing from schema 0.
	 */
	@Override
	public Procedure[] buildReportList()
	throws ApiException
	{

		if (request == null)
			throw errorFactory.create(9506);

		SforceNativeMetaData nativeMetaData = (SforceNativeMetaData)connection.getTypeInfo();
		
		if (nativeMetaData.getSchema(0).findTable("Report") == null || nativeMetaData.getSchema(0).findTable("Folder") == null)
			return new Procedure[0];

		List<SfMetaReport> reports;

		synchronized (request)
		{
			boolean moreReports = false;
			int catalogIndex, scopeIndex;

			// englishLocale is refreshed here, so report typing in parseColumnInfo, runReport and
			// runReportWithParams follows the locale seen when reports were last listed.
			englishLocale = getClient().getLocale().toString().equals(LOCALE_EN_US);

			reports = new ArrayList<SfMetaReport>();

			try
			{
				List<SObject> records;

				QueryResult rs;
				// Maps folder Ids to folder names (record element 1, after the Id at 0), paging
				// with queryMore until isDone.
				rs = query("SELECT ID, NAME FROM FOLDER", false);
				records = rs.getRecords();
				catalogIndex = 1;
				HashMap<String, String> folderMap = new  HashMap<String, String>();
				// Folders are paged like the reports below.
				for (;;) {
					for (int i = 0; i < records.size(); i++) {
						SObject so = records.get(i);
						Object nextObject = so.getAny().get(catalogIndex);
						String str = nextObject != null?nextObject.toString():null;
						folderMap.put(so.getId(), str);
					}
					if (rs.isDone())
						break;
					rs = queryMore(rs.getQueryLocator());
					records = rs.getRecords();
				}
				// Organization Ids are collected so that reports owned by the organization itself
				// can be filed under Unfiled Public Reports.
				rs = query("SELECT ID, NAME FROM ORGANIZATION", false);
				records = rs.getRecords();
				scopeIndex = 1;
				HashMap<String, String> orgMap = new  HashMap<String, String>();
				for (int i = 0; i < rs.getSize(); i++) {
					SObject so = records.get(i);
					Object nextObject = so.getAny().get(scopeIndex);
					String str = nextObject != null?nextObject.toString():null;
					orgMap.put(so.getId(), str);
				}

				// multi-block reports are unsupported
				rs = query("SELECT ID, DESCRIPTION, NAME, OWNERID, FORMAT FROM REPORT", false);
				// Record elements follow the query order, with ID at 0, DESCRIPTION at 1, NAME at
				// 2, OWNERID at 3 and FORMAT at 4. Reports whose FORMAT is multiblock, compared
				// without case, are logged and left out.
				int nameIndex = 1;
				int srcIdIndex = 2;
				int descriptionIndex = 3;
				int formatIndex = 4;
				final String invalidFormatReport = "multiblock";
				
				HashSet<String> uniqueReportNames = new HashSet<String>();
				do {
					moreReports = false;
					records = rs.getRecords();
					for (int i = 0; i < records.size(); i++) {
						if(records.get(i).getAny().get(formatIndex).toString().equalsIgnoreCase(invalidFormatReport))
						{
							if (logger.isLoggable(Level.FINER))
								logger.log(Level.FINER, "The report: " + records.get(i).getAny().get(srcIdIndex).toString() + 
										", is of format: " + records.get(i).getAny().get(formatIndex).toString() + ", which is an unsupported format.  This report is being excluded from the list of reports.");
						}
						else 
						{
							SfMetaReport report = new SfMetaReport();
							String reportId = records.get(i).getId();
							SObject nextSObject = records.get(i);
							// The OwnerId (element 3) is looked up first among folders and then
							// among organizations; a report matching neither gets no catalog
							// prefix.
							String catalog = folderMap.get(nextSObject.getAny().get(3));
							if( catalog == null)
							{
								String org = orgMap.get(nextSObject.getAny().get(3));
								if( org != null)
									catalog = UNFILED_REPORTS_FOLDER_NAME;
							}
							String cleanName = records.get(i).getAny().get(2).toString();
							// REST analytics URL built from the client's base URL, the adapter
							// version and the report Id.
							String url = getClient().getBaseURL() + "/services/data/v" + adapter.getVersion() + "/analytics/reports/" + reportId;

							if(catalog != null)
							{
								// If a catalog was assigned, pre-pend it.
								cleanName = catalog + "_"+ cleanName;
							}
							// The name becomes catalog_name and is normalised by toColumnName:
							// folder Sales and report Q1 Pipeline give SALES_Q1_PIPELINE.
							cleanName = toColumnName(cleanName);
							String uniqueName = cleanName; 
							// Clashes get the first free numeric suffix: if SALES_Q1 and
							// SALES_Q1_1 are taken, the next report with that name becomes
							// SALES_Q1_2.
							if(uniqueReportNames.isEmpty())
								uniqueReportNames.add(uniqueName);
							else if(uniqueReportNames.contains(uniqueName))
							{
								// Keep incrementing by one until there are no clashes,
								// e.g. "AAA", "AAA_1", "AAA_2", "AAB_1",...
								for(int j = 0;;)
								{
									j++;
									uniqueName = cleanName + "_" + Integer.toString(j);
									if(!uniqueReportNames.contains(uniqueName))
										break;
								}
								uniqueReportNames.add(uniqueName);
							}
							else
							{
								uniqueReportNames.add(uniqueName);
							}
							report.setName(uniqueName);
							// isExcel=1 is appended for execution. The describe call puts
							// "/describe" on the path, ahead of the query string.
							report.setURL( url +"?isExcel=1" );
							report.setID( reportId );
							
							Object descriptionObject = records.get(i).getAny().get(descriptionIndex-2);
							String description = "";
							if( descriptionObject != null)
								description = descriptionObject.toString();
							
							report.setDescription(description);
							reports.add(report);
						}

					}
					if (!rs.isDone()) {
						moreReports = true;
						rs = queryMore(rs.getQueryLocator());
					}
				} while (moreReports == true);
			}
			catch (Throwable t)
			{
				// Any failure while listing, remote errors included, surfaces as a
				// RuntimeException that carries only the message.
				throw new RuntimeException(t.getMessage());
			}
		}

		int metaProcedureCount = getProperties().isEnabled("EnableTestProcs") ? 12 : 0;

		// Reports fill the first slots of the array. metaProcedureCount has to equal the number of
		// procedures stored below, since it sizes the array.
		Procedure retCmds[] = new Procedure[reports.size() + metaProcedureCount];
		reports.toArray (retCmds);
		int index = reports.size();
		if (metaProcedureCount > 0)
		{
			ProcedureArgument testNum = new ProcedureArgument("TESTNUM",Types.INTEGER);
			retCmds[index++] = new StoredProcedure(TEST_METADATA_API, new ProcedureArgument[] {testNum} );

			ProcedureArgument testTable = new ProcedureArgument("TABLENAME", Types.VARCHAR);
			retCmds[index++] = new StoredProcedure(DROP_TABLE, new ProcedureArgument[] {testTable});

			ProcedureArgument testTable2 = new ProcedureArgument("TABLENAME", Types.VARCHAR);
			retCmds[index++] = new StoredProcedure(GET_ROW_COUNT, new ProcedureArgument[] {testTable2});

			ProcedureArgument testTable3 = new ProcedureArgument("TABLENAME", Types.VARCHAR);
			retCmds[index++] = new StoredProcedure(GET_TABLE_NATIVE_DDL, new ProcedureArgument[] {testTable3});

			ProcedureArgument testTable4 = new ProcedureArgument("TABLENAME", Types.VARCHAR);
			retCmds[index++] = new StoredProcedure(GET_TABLE_ANSI_DDL, new ProcedureArgument[] {testTable4});
			
			retCmds[index++] = new StoredProcedure(GET_ALL_TABLE_ANSI_DDL, new ProcedureArgument[0]);
			
			ProcedureArgument testObject = new ProcedureArgument("OBJECTNAME", Types.VARCHAR);
			retCmds[index++] = new StoredProcedure(DESCRIBE_OBJECT, new ProcedureArgument[] {testObject});
			
			ProcedureArgument[] convertArgs = new ProcedureArgument[9];
            convertArgs[0] = new ProcedureArgument("ACCOUNTID", Types.VARCHAR);
            convertArgs[1] = new ProcedureArgument("CONTACTID", Types.VARCHAR);
            convertArgs[2] = new ProcedureArgument("CONVERTEDSTATUS", Types.VARCHAR);
            convertArgs[3] = new ProcedureArgument("DONOTCREATEOPPORTUNITY", Types.BOOLEAN);
			convertArgs[4] = new ProcedureArgument("LEADID", Types.VARCHAR);
            convertArgs[5] = new ProcedureArgument("OPPORTUNITYNAME", Types.VARCHAR);
            convertArgs[6] = new ProcedureArgument("OVERWRITELEADSOURCE", Types.BOOLEAN);
            convertArgs[7] = new ProcedureArgument("OWNERID", Types.VARCHAR);
            convertArgs[8] = new ProcedureArgument("SENDNOTIFICATIONEMAIL", Types.BOOLEAN);
			
			retCmds[index++] = new StoredProcedure(CONVERT_LEAD, convertArgs);
			
			// GETUPDATEDROWS and GETDELETED share this one argument array.
			ProcedureArgument[] argList = new ProcedureArgument[3];
			argList[0] = new ProcedureArgument("TABLENAME", Types.VARCHAR);
			argList[1] = new ProcedureArgument("STARTDATE", Types.TIMESTAMP);
			argList[2] = new ProcedureArgument("ENDDATE", Types.TIMESTAMP);
			
			retCmds[index++] = new StoredProcedure(GET_UPDATED_ROWS, argList);
			retCmds[index++] = new StoredProcedure(GET_DELETED, argList);
			
			ProcedureArgument sleepArg = new ProcedureArgument("SECONDS", Types.INTEGER);
			retCmds[index++] = new StoredProcedure(SLEEP, new ProcedureArgument[] {sleepArg});
			
			ProcedureArgument idsArg = new ProcedureArgument("IDS", Types.ARRAY);
			retCmds[index++] = new StoredProcedure(EMPTY_RECYCLE_BIN, new ProcedureArgument[] {idsArg});
		}

		return retCmds;
	}

	/**
	 * Test procedures take priority when EnableTestProcs is enabled; otherwise the procedure must
	 * be an SfMetaReport. A report runs as a plain GET when no arguments were given and it has no
	 * parameters. Otherwise its parameter info is loaded once and it runs as a POST with the
	 * values.
	 */
	@Override
	public ProcedureResult executeReport(Procedure procedure, ProcedureParameter[] args, Object[] argValues)
	throws ApiException
	{
		ProcedureResult returnResults = null;
		boolean needSubst = false;

		// Debug/test procedures
		if(getProperties().isEnabled("EnableTestProcs") && procedure instanceof StoredProcedure)
		{
			returnResults = executeTestProcedure((StoredProcedure)procedure,args,argValues);
		}
		// Report procedure
		else
		{
			SfMetaReport report = (SfMetaReport)procedure;
			if(args != null && args.length > 0)
				needSubst = true;
			// If no parameters were provided and no parameters exist for the report, use a non-parameterized execution method
			if(needSubst== false && report.hasParameters() == false)
			{
				returnResults = runReport(report);
			}
			// Parameters exist, so execute using parameterized method
			else
			{
				if (report.isParameterInfoLoaded() == false)
					loadReportParameters(procedure);
				returnResults = runReportWithParams(report, args, argValues);
			}
		}
		
		return returnResults;
	}
	/**
	 * Converts epoch milliseconds to an XML calendar in UTC for getUpdated and getDeleted. A
	 * missing DatatypeFactory surfaces as a RuntimeException.
	 */
	private XMLGregorianCalendar toXmlCalendar(Long millis)
	{
		DatatypeFactory dtf;
		try
		{
			dtf = DatatypeFactory.newInstance();
		}
		catch (DatatypeConfigurationException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeZone(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(millis);
		return dtf.newXMLGregorianCalendar(gc);
	}
	
	/**
	 * Fetches the Ids changed in the window, then returns a BatchedQueryReader over every column
	 * of the table with those Ids as its batch.
	 */
	private ProcedureResult getUpdatedRows(TableInfo table, Long start, Long end)
	throws ApiException
	{
		
		XMLGregorianCalendar startCal = toXmlCalendar(start);
		XMLGregorianCalendar endCal = toXmlCalendar(end);
		GetUpdatedResult gur = getUpdated(table.getNativeName(), startCal, endCal);
		int columnCount = table.getColumnCount();
		ColumnMeta[] columns = new ColumnMeta[columnCount];
		ColumnInfo[] queryColumns = new ColumnInfo[columnCount];
		for(int i=0; i<columnCount; i++)
		{
			ColumnInfo col = table.getColumn(i);
			queryColumns[i] = col;
			columns[i] = (ColumnMeta)col.getColumnMeta();
		}
		
		BatchedQueryReader queryReader = new BatchedQueryReader(this, (SalesforceTable)table.getNativeTable(), columns, queryColumns);
		List idList = gur.getIds();
		String[] ids = new String[idList.size()];
		idList.toArray(ids);
		queryReader.setBatch(ids);
		
		return queryReader;
	}
	
	/**
	 * Returns one row per deleted record, holding ROWID and DELETEDATE as XML date text.
	 */
	private ProcedureResult getDeletedRows(TableInfo table, Long start, Long end)
	throws ApiException
	{
		XMLGregorianCalendar startCal = toXmlCalendar(start);
		XMLGregorianCalendar endCal = toXmlCalendar(end);
		GetDeletedResult gdr = getDeleted(table.getNativeName(), startCal, endCal);
		String[] columnNames = {"ROWID", "DELETEDATE"};
		InMemoryResultSet result = new InMemoryResultSet(columnNames,errorFactory);
		
		List<DeletedRecord> rows = gdr.getDeletedRecords();
		
		for(int r=0; r<rows.size(); r++)
		{
			DeletedRecord rec = rows.get(r);
			String[] row = new String[2];
			row[0]=rec.getId();
			row[1]=rec.getDeletedDate().toXMLFormat();
			result.addRow(row);
		}

		return result;
	}
	
	/**
	 * Empties the recycle bin for the given Ids in one call, outside the retry loops used
	 * elsewhere, and returns the status text ok.
	 */
	private String emptyRecycleBin(ArrayList<String> ids)
	throws ApiException
	{
		getClient().emptyRecycleBin(ids, getProperties(), getIoTracker());
		
		return "ok";
	}

	/**
	 * Dispatches on the procedure name. Most branches produce a status string that comes back as a
	 * one-row STATUS result. GETALLTABLEANSIDDL, CONVERTLEAD, GETUPDATEDROWS and GETDELETED return
	 * their own result sets. TESTMETADATAAPI and DROPTABLE just return ok, and an unknown name
	 * returns procedure not found.
	 */
	private ProcedureResult executeTestProcedure(StoredProcedure procedure, ProcedureParameter[] args, Object[] argValues)
	throws ApiException
	{

		String name = procedure.getName();
		String ret = "ok";
		Integer sleepTime;
		if(name.equals(TEST_METADATA_API) || name.equals(DROP_TABLE))
		{
		}
		else if(name.equals(GET_ROW_COUNT))
		{
			// Table names are looked up in schema 0; an unknown table fails with error 6620, as in
			// the DDL branches.
			String tableName = (String)argValues[0];
			TableInfo table = getCatalog().getSchema(0).findTable(tableName);
			if(table == null)
				throw errorFactory.create(6620);
			ret = Integer.toString(getRowCount((SalesforceTable)table.getNativeTable()));
		}
		else if(name.equals(GET_TABLE_NATIVE_DDL))
		{
			String tableName = (String)argValues[0];
			TableInfo table = getCatalog().getSchema(0).findTable(tableName);
			if(table == null)
				throw errorFactory.create(6620);
			ret = CustomObjectSchema.buildCreateNativeTableSql(table);
		}
		else if(name.equals(GET_TABLE_ANSI_DDL))
		{
			String tableName = (String)argValues[0];
			TableInfo table = getCatalog().getSchema(0).findTable(tableName);
			if(table == null)
				throw errorFactory.create(6620);
			
			ret = CustomObjectSchema.buildCreateTableSql(table);
		}
		else if(name.equals(GET_ALL_TABLE_ANSI_DDL))
		{
			InMemoryResultSet rs = new InMemoryResultSet(new String[]{"TABLE_DEFINITION"}, errorFactory);
			Schema schema = getCatalog().getSchema(0);
			// only user defined tables are listed
			int nT = schema.getTableCount();
			for(int i=0; i<nT; i++)
			{
				TableInfo table = schema.getTable(i);
				if (((SalesforceTable)table.getNativeTable()).isCustom())
				{
					String tableDef = CustomObjectSchema.buildCreateTableSql(table);
					rs.addRow(new String[]{tableDef});
				}
			}
			rs.complete();
			return rs;
		}
		else if(name.equals(DESCRIBE_OBJECT))
		{
			String objName = (String)argValues[0];
			ArrayList<String>names = new ArrayList<String>();
			names.add(objName);
			ret = Integer.toString(describeSObjects(names).size());
		}
		else if(name.equals(CONVERT_LEAD))
		{
			LeadConvert lead = new LeadConvert();
			// Arguments are matched by name, so their order and omissions do not matter. Null
			// boolean arguments default to false.
			for(int i=0; i<args.length; i++)
			{
				Object val = argValues[i];
				ProcedureParameter arg = args[i];
				String argName = arg.getName();
				if(argName.equals("ACCOUNTID"))
					lead.setAccountId((String)val);
				else if(argName.equals("CONTACTID"))
					lead.setContactId((String)val);
				else if(argName.equals("CONVERTEDSTATUS"))
					lead.setConvertedStatus((String)val);
				else if(argName.equals("DONOTCREATEOPPORTUNITY"))
					lead.setDoNotCreateOpportunity(toBoolean(val, false));
				else if(argName.equals("LEADID"))
					lead.setLeadId((String)val);
				else if(argName.equals("OPPORTUNITYNAME"))
					lead.setOpportunityName((String)val);
				else if(argName.equals("OVERWRITELEADSOURCE"))
					lead.setOverwriteLeadSource(toBoolean(val, false));
				else if(argName.equals("OWNERID"))
					lead.setOwnerId((String)val);
				else if(argName.equals("SENDNOTIFICATIONEMAIL"))
					lead.setSendNotificationEmail(toBoolean(val, false));
			}
			ArrayList<LeadConvert> convertList = new ArrayList<LeadConvert>(1);
			convertList.add(lead);
			List<LeadConvertResult> clr = convertLeads(convertList);
			InMemoryResultSet rs = new InMemoryResultSet(new String[]{"ACCOUNTID", "CONTACTID", "LEADID", "OPPORTUNITYID", "SUCCESS"}, errorFactory);
			// One lead was sent, so only the first result is read. Its first error is raised as an
			// exception with that error's message, SQL state and code.
			LeadConvertResult r = clr.get(0);
			List<Error> lerr = r.getErrors();
			if(lerr != null && lerr.size() > 0)
			{
				IoError ioe = errorFactory.createRowError(0, 0, lerr.get(0));
				throw errorFactory.create(null, ioe.getMessage(), ioe.getSqlState(), ioe.getErrorCode());
			}
			else
			{
				rs.addRow(new String[]{r.getAccountId(),r.getContactId(),r.getLeadId(),r.getOpportunityId(),r.isSuccess() ? "TRUE" : "FALSE"});
			}
			return rs;
		}
		else if(name.equals(GET_UPDATED_ROWS) || name.equals(GET_DELETED))
		{
			String tableName = null;
			Long startDate = null;
			Long endDate = null;
			for(int i=0; i<args.length; i++)
			{
				Object val = argValues[i];
				ProcedureParameter arg = args[i];
				String argName = arg.getName();
				if(argName.equals("TABLENAME"))
				{
					tableName = (String)val;
				}
				else
				{
					// TimestampValue seconds are turned into milliseconds: 1000 seconds become
					// 1000000 ms.
					Long l = ((TimestampValue)val).getSeconds() * 1000L;
					if(argName.equals("STARTDATE"))
						startDate = l;
					else if(argName.equals("ENDDATE"))
						endDate = l;
				}
			}
			TableInfo table = getCatalog().getSchema(0).findTable(tableName);
			if(table == null)
				throw errorFactory.create(6620);
			// STARTDATE is required and ENDDATE defaults to the current time.
			if(startDate == null)
				throw errorFactory.create(423);
			if(endDate == null)
				endDate = System.currentTimeMillis();
			if(name.equals(GET_UPDATED_ROWS))
				return getUpdatedRows(table, startDate, endDate);
			else
				return getDeletedRows(table, startDate, endDate);
		}
		else if(name.equals(SLEEP))
		{
			// Sleeps SECONDS in total even when interrupted, because the remaining time is
			// recomputed from the start after each interrupt. 5 seconds interrupted at 2 seconds
			// sleep about 3000 ms more; a negative remainder ends the wait.
			sleepTime = (Integer)argValues[0];
			int totalTimeout = sleepTime.intValue() * 1000;
			long timeout = totalTimeout;
			long startTime = System.currentTimeMillis();
			while(true)
			{
				try {
					Thread.sleep(timeout);
					break;
				} catch (InterruptedException e) {
					timeout = totalTimeout + startTime - System.currentTimeMillis();
					if(timeout < 0)
						break;
				}
			}
			ret = sleepTime.toString();
		}
		else if(name.equals(EMPTY_RECYCLE_BIN))
		{
			// IDS is a comma-separated string split by hand: a,b,c gives three Ids, and a trailing
			// comma adds no empty entry. More than 200 Ids are refused before any call.
			String allIds = (String)argValues[0];
			final int BATCH_SIZE = MAX_BATCH_ROWS;
			ArrayList<String> ids = new ArrayList<String>(BATCH_SIZE);
			int start = 0;
			int end;
			while(start < allIds.length())
			{
				end = allIds.indexOf(',', start);
				if(end >= 0)
				{
					ids.add(allIds.substring(start, end));
					start = end+1;
				}
				else
				{
					ids.add(allIds.substring(start));
					start = allIds.length();
				}
			}
			if(ids.size() > BATCH_SIZE)
			{
				// no standard error code...
				throw getErrorFactory().create(null, "Too many ids: " + ids.size() + " > " + BATCH_SIZE, "HY000", 0);
			}
			ret = emptyRecycleBin(ids);
		}
		else
			ret = "procedure not found";
			
		// The status result is one VARCHAR column with native text type and precision and scale 0.
		InMemoryResultSet retVal = new InMemoryResultSet(new String[]{"STATUS"}, errorFactory);
		retVal.addRow(new String[]{ret});
		retVal.complete();
		retVal.setPrecision(0, 0);
		retVal.setScale(0, 0);
		retVal.setSqlType(0, Types.VARCHAR);
		retVal.setNativeType(0, SforceColumnTypeConstants.TEXT_ID);

		return retVal;
	}
	
	/**
	 * Null gives the default; any other value must be a Boolean.
	 */
	private static boolean toBoolean(Object val, boolean defaultValue)
	{
		return val==null? defaultValue : (Boolean)val;
	}

	/**
	 * Posts the report with its parameter values through ReportExportRequest and reads the parsed
	 * result from it, retrying under handleSessionError. Column types are applied only for en_US;
	 * otherwise the columns stay as parsed.
	 */
	private InMemoryResultSet runReportWithParams(SfMetaReport report, ProcedureParameter[] params, Object[] paramValues)
	throws ApiException
	{
		InMemoryResultSet parsedResults = null;
		ReportExportRequest reportPostRequest = new ReportExportRequest(this, report, params, paramValues);
		boolean opSuccess = false;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				try
				{
					getClient().doHttpPost(reportPostRequest, getProperties());
					parsedResults = reportPostRequest.result;
					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.runReportAsPost",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
			
			if (englishLocale)
				applyColumnTypes(parsedResults, report);
		}
		return parsedResults;
	}
	
	/**
	 * The GET counterpart for reports without parameters, with the same retry and typing rules.
	 */
	private InMemoryResultSet runReport(SfMetaReport report)
	throws ApiException
	{
		InMemoryResultSet parsedResults = null;
		GetReportHandler reportGetRequest = new GetReportHandler(this, report);
		boolean opSuccess = false;
		int retryCount = 0;

		synchronized (request)
		{
			do
			{
				try
				{
					getClient().doHttpGet(reportGetRequest, getProperties());
					parsedResults = reportGetRequest.result;
					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch (ApiException e)
				{
					handleSessionError(e, "SfSession.runReportAsGet",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);

			if (englishLocale)
				applyColumnTypes(parsedResults, report);
		}
		return parsedResults;
	}

	/**
	 * Deletes cap at 200 rows per batch and other operations at 10000. A non-zero
	 * BulkLoadBatchSize can only lower the cap: 5000 gives 5000 for inserts and keeps 200 for
	 * deletes.
	 */
	@Override
	public int getBulkMaxBatchSize(int operationType)
	{
		int max = operationType == OPERATION_DELETE ? 200 : 10000;
		int configuredBatchSize = getProperties().getInteger("BulkLoadBatchSize");
		if(configuredBatchSize != 0 && configuredBatchSize < max)
			max = configuredBatchSize;
		return max;
	}

	/**
	 * Parallelism above 1 selects ParallelBulkJob; 0 or 1 gives a BulkJob.
	 */
	@Override
	public AbstractBulkJob createBulkJob(AbstractBulkJob.JobSpec bulkJobView) throws ApiException
	{
		if(bulkJobView.parallelism > 1)
			return new ParallelBulkJob(this, bulkJobView);

		return new BulkJob(this, bulkJobView);
	}

	/**
	 * Writes the rows of the change set through a Bulk API job and returns the number of rows
	 * written successfully. In Parallel concurrency mode all batches are sent before any is
	 * waited for.
	 */
	int changeRowsInBulk(ChangeSet changeSet)
	throws ApiException
	{
		// PK chunking is for queries only; a previous query may have left it on.
		setPkChunking(false);
		int batchSize = getBulkMaxBatchSize(changeSet.operation);
		// Ceiling division: 25001 rows with a batch size of 10000 give 3 batches, which becomes
		// the job's parallelism in Parallel mode.
		int batches = (changeSet.rows.length + batchSize - 1) / batchSize;
		boolean parallel = SForceConnectionProperties.PARALLEL_CONCURRENCY_MODE.equalsIgnoreCase(
				getProperties().getString(SForceConnectionProperties.BULK_LOAD_CONCURRENCY_MODE_PROPERTY));
		AbstractBulkJob.JobSpec spec = new AbstractBulkJob.JobSpec(changeSet.table, null,
				new TableSelection(changeSet.table), changeSet, changeSet.operation, -1, false, parallel ? batches : 1);
		return ((BulkJob) createBulkJob(spec)).load(batchSize);
	}

	/**
	 * Posts a new batch once, with no retry, under the lock and returns the batch the handler
	 * parsed.
	 */
	BulkBatch startBulkBatch(BulkJob job, BulkBatchContent options)
	throws ApiException
	{
		synchronized(request)
		{
			BulkBatchPostHandler postHandler = new BulkBatchPostHandler(this, job, options);
			getClient().doHttpPost(postHandler, getProperties());
			return postHandler.batch;
		}
	}
	/**
	 * Posts the new state for the job, retrying under handleSessionError; the same handler is
	 * reused on each attempt.
	 */
	void updateBulkJob(BulkJob job, String state)
	throws ApiException
	{
		int retryCount = 0;
		boolean opSuccess = false;

		synchronized(request)
		{
			BulkJobPostHandler postHandler = new BulkJobPostHandler(this, job, state);
			do
			{
				try
				{
					getClient().doHttpPost(postHandler, getProperties());
					if(retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.restBulkJob",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
	}

	/**
	 * GETs the status of the batch with the same retry rules; nothing is returned to the caller.
	 */
	void refreshBatchStatus(BulkBatch batch)
	throws ApiException
	{
		int retryCount = 0;
		boolean opSuccess = false;
		BulkBatchStatusHandler statusHandler = new BulkBatchStatusHandler(this, batch);
		synchronized(request)
		{
			do
			{
				try
				{
					getClient().doHttpGet(statusHandler, getProperties());
					if(retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.refreshBatchStatus",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
	}

	/**
	 * GETs the results of a load batch and returns the result set parsed by the handler.
	 */
	InMemoryResultSet processBatchResults(BulkBatch batch)
	throws ApiException
	{
		InMemoryResultSet batchResultSet = null;
		int retryCount = 0;
		boolean opSuccess = false;
		BulkBatchResultHandler resultHandler = new BulkBatchResultHandler(this, batch);
		synchronized(request)
		{
			do
			{
				try
				{
					getClient().doHttpGet(resultHandler, getProperties());
					batchResultSet = resultHandler.result;
					if(retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.processBatchResults",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		return batchResultSet;
	}
	
	/** Reads the result streams of a bulk query batch. */
	
	BulkBatchResultSet processBulkQueryBatchResults(BulkBatch batch)
	throws ApiException
	{
		BulkBatchResultSet result = null;
		int retryCount = 0;
		boolean opSuccess = false;
		BulkBatchResultHandler resultHandler = new BulkBatchResultHandler(this, batch);
		synchronized(request)
		{
			do
			{
				try
				{
					// First GETs the batch's result list, then makes one GET per listed result Id
					// at the list URL plus /Id. The CSV streams are read together by a
					// BulkResultReader, and the result is also stored on the batch.
					String msg = resultHandler.getURL(getClient().getBaseURL());
					HttpGet get = new HttpGet(msg);
					get.setHeader("X-SFDC-Session", getClient().sessionId);
					getClient().incrementHttpCount();
					
					HttpResult resultList = executeHttp(get, EndpointType.SELECT, null, ContentFormat.XML, "SfSession.processBulkQueryBatchResults_resultList");
					JsonNode response = resultList.getJson();
					JsonNode[] resultIds;
					JsonNode root = JsonUtils.find(response, "/result-list");
					// The result list is an array when there are several results and a single node
					// otherwise; each entry's result text is a result Id.
					if (root.isArray())
					{
						int length = root.size();
						resultIds = new JsonNode[length];
						for (int i = 0; i < length; i++)
							resultIds [i] = JsonUtils.find(root.get(i), "result/#text");
					}
					else
					{
						resultIds = new JsonNode[1];
						resultIds[0] = JsonUtils.find(root, "result/#text");
					}
					InputStream[] batchResultStreamPtrArr = new InputStream[root.size()];
					int i = 0;
					for (JsonNode label : resultIds)
					{
						// An entry without result text makes the handler build an error from the
						// list response.
						if (label == null)
							throw resultHandler.buildError(resultList.getStatusCode(), resultList.getContent());
						
						String resultId = label.toString();
						// The Id comes from JSON text, so one pair of surrounding quotes is
						// removed: "abc" becomes abc.
						if ((resultId.charAt(0) == '"') && (resultId.charAt(resultId.length() - 1) == '"'))
							resultId = resultId.substring(1, resultId.length() - 1);
						
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "URL invoked for the batch = "+msg+ "/" + resultId);
						HttpGet batchGet = new HttpGet(msg + "/" + resultId);
						batchGet.setHeader("X-SFDC-Session", getClient().sessionId);
						getClient().incrementHttpCount();
						HttpResult batchResult = executeHttp(batchGet, EndpointType.SELECT, null, ContentFormat.STREAM_CSV, "SfSession.processBulkQueryBatchResults_result");
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "HTTP status code = "+batchResult.getStatusCode());
						
						batchResultStreamPtrArr[i++] = batchResult.getContent();
					}
					
					// Call bulk result reader for stream result
					BulkResultReader rr = new BulkResultReader(errorFactory);
					rr.setStreams(batchResultStreamPtrArr);
					rr.setStartIndex(0);
						
					result = rr.readResults();
					batch.setResults(result);
						
				    if(retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.processBatchResults",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		return result;
	}

	@Override
	public int getTotalRestCallCount()
	{
		synchronized(request)
		{
			return getClient().getHttpCallCount();
		}
	}
	/**
	 * Loads the report columns from the describe call, then fetches parameter info with a GET.
	 * Only when the report then has parameters are their details fetched with a POST. An
	 * IOException from the column load is wrapped as an unchecked error.
	 */
	private void loadReportParameters(Procedure procedure)
	{
		try
		{
			loadReportColumns((SfMetaReport)procedure);
		}
		catch(IOException ioe)
		{
			throw ApiErrorFactory.wrap(ioe);
		}
		
		int retryCount = 0;
		boolean opSuccess = false;
		SfMetaReport report = ((SfMetaReport)procedure);
		GetParameterInfoHandler infoRequest = new GetParameterInfoHandler(this, report);
		synchronized(request)
		{
			do
			{
				try
				{
					getClient().doHttpGet(infoRequest, getProperties());
					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.loadReportParameterInfo",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		if(report.hasParameters())
			loadReportParameterDetails(procedure);
		return;
	}
	
	/**
	 * Loads the parameter information of a report. When EnableReportParameters is not set,
	 * the report gets an empty parameter list instead.
	 */
	@Override
	public void loadReportParameterInfo(Procedure procedure)
	throws ApiException
	{
		// Without EnableReportParameters, parameter loading is off. The report gets an empty
		// parameter list and parametersSupported is cleared.
		if(getProperties().isSet("EnableReportParameters") == false)
		{
			parametersSupported = false;
			procedure.setParameters(new ProcedureParameter[0]);
		}
		else
		{
			loadReportParameters(procedure);
		}
	}
	
	/**
	 * POSTs a ParameterInfoRequest for the report with the usual retries; it returns nothing.
	 */
	private void loadReportParameterDetails(Procedure procedure)
	throws ApiException
	{
		int retryCount = 0;
		boolean opSuccess = false;
		SfMetaReport report = ((SfMetaReport)procedure);
		ParameterInfoRequest infoRequest = new ParameterInfoRequest(this, report);
		synchronized(request)
		{
			do
			{
				try
				{
					getClient().doHttpPost(infoRequest, getProperties());
					if (retryCount > 0)
						addWarning(errorFactory.retryWarning(retryCount));
					opSuccess = true;
				}
				catch(ApiException e)
				{
					handleSessionError(e, "SfSession.loadReportParameterInfo2",retryCount);
					retryCount++;
				}
			}
			while (!opSuccess);
		}
		return;
	}

	/**
	 * Created once from the client's locale in SHORT style and then reused, so a later locale
	 * change is not picked up.
	 */
	DateFormat getDateFormat()
	{
		if(dateFormat == null)
		{
			synchronized (request)
			{
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getClient().getLocale());
			}
		}
		return dateFormat;
	}

	/**
	 * Each DDL call uses a fresh SforceTableMetadataWriter and returns the map it produces.
	 */
	@Override
	public HashMap<String, Integer> createTable(TableDefinition createTable)
	throws ApiException
	{
		SforceTableMetadataWriter tmw = new SforceTableMetadataWriter(this);
		return tmw.createCustomObject((CustomObjectSchema)createTable);
	}

	@Override
	public HashMap<String, Integer> alterAddColumn(TableInfo table, ColumnDefinition column, int position)
	throws ApiException
	{
		SforceTableMetadataWriter tmw = new SforceTableMetadataWriter(this);
		return tmw.addColumn(table, (CustomFieldDefinition)column, position);
	}

	@Override
	public HashMap<String, Integer> alterDropColumn(ColumnInfo column)
	throws ApiException
	{
		SforceTableMetadataWriter tmw = new SforceTableMetadataWriter(this);
		return tmw.alterDropColumn(column);
	}

	/**
	 * The info map is first filled by the native metadata's collectInfo, then passed to
	 * dropObject, and returned.
	 */
	@Override
	public HashMap<String, Integer> dropTable(TableInfo table, boolean ignoreNonExisting)
	throws ApiException
	{
		SalesforceTable sfTable = (SalesforceTable)table.getNativeTable();
		SforceTableMetadataWriter tmw = new SforceTableMetadataWriter(this);
		HashMap<String, Integer> infoMap = new HashMap<String, Integer>();
		
		SforceNativeMetaData nativeMetaData = (SforceNativeMetaData)connection.getTypeInfo();
		nativeMetaData.collectInfo(infoMap);
		
		tmw.dropObject(sfTable, ignoreNonExisting, infoMap);
		return infoMap;
	}

	@Override
	public HashMap<String, Integer> alterAddForeignKey(TableInfo table, ColumnInfo column, ForeignKeyDefinition fkDef)
	throws ApiException
	{
		SforceTableMetadataWriter tmw = new SforceTableMetadataWriter(this);
		return tmw.alterAddForeignKey(table, column, fkDef);
	}

	/**
	 * The builder is created once and kept for later change batches.
	 * @return a document builder, used for XML serialization
	 * @throws ApiException
	 */
	DocumentBuilder getDocumentBuilder()
	throws ApiException
	{
		// A parser configuration failure is raised as error 10010; after the first success the
		// same builder serves every later change batch.
		if (documentBuilder == null)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				documentBuilder = factory.newDocumentBuilder();
			}
			catch (ParserConfigurationException e)
			{
				throw errorFactory.create(e, 10010);
			}
		}
		return documentBuilder;
	}

	/**
	 * Applies the native metadata to the client under the request lock.
	 */
	void updateTypeInfo(SforceNativeMetaData nativeMetaData)
	{
		synchronized (request)
		{
			getClient().applyNativeMetaData(nativeMetaData);
		}
	}

	/**
	 * Returns 4 when deletedRowsBehavior is 0 or the table is not refreshable; otherwise the
	 * inherited choice stands.
	 */
	@Override
	public int getActualRefreshMode(int declaredMode, RefreshContext keyColumn)
	{
		if(deletedRowsBehavior == 0 || keyColumn.getTable().getNativeTable().isRefreshable() == false)
			return 4;
		return super.getActualRefreshMode(declaredMode, keyColumn);
	}

	/**
	 * Called after a failed metadata call. On a lost-connection error it logs in again.
	 * @param e - the error
	 * @param retryCount - how many attempts have been made.
	 * @param maxOps - the maximum number of attempts.
	 * @return true if the login succeeded and the call can be repeated.
	 */
	
	boolean attemptFailoverLogin(ApiException e, int retryCount, int maxOps)
	{
		// Only metadata calls use this. A login is tried only for a non-null 08S01 error with
		// retryCount between 1 and maxOps and a tracker present. With maxOps 1 the call is
		// repeated once, and a second failure makes this return false so the caller rethrows.
		boolean logMeIn = true;
		boolean sessionError = false;
		
		logMeIn = logMeIn & (e != null);
		logMeIn = logMeIn & (retryCount > 0);
		logMeIn = logMeIn & (maxOps > 0);
		if (logMeIn)
			logMeIn = retryCount <= maxOps;
		if (logMeIn)
			logMeIn = sessionError | e.getSQLState().equals("08S01");
		
		if(logMeIn)
			logMeIn = getIoTracker() != null;
		
		if (logMeIn)
		{
			try
			{
				logger.log(Level.CONFIG,"Attempting failover login");
				setBusy(true);

	            // OAuth2.0 re-authenticates through the authenticator, and other methods reopen
	            // the request. A successful login adds warning 9508; a failed one returns false,
	            // so the caller rethrows its original error.
	            if (getProperties().getString("authenticationMethod").equals("OAuth2.0")) {
	                getAuthenticator().reauthenticate(this);
	            }
	            else {
	                request.openRequest(this);
	            }

				addWarning(errorFactory.create(9508));
			}
			catch (ApiException retry)
			{
				logMeIn = false;
			}
		}
		return logMeIn;
	}
	/**
	 * Lists the metadata files of a type for the session's API version. A null or empty type, or a
	 * missing tracker or metadata handler, returns null without a call. A failure is retried once
	 * after a failover login and then thrown.
	 */
	public List<FileProperties> listMetadata(String type)
		throws ApiException
	{   
	    List<FileProperties> retVal = null;
	    boolean ok = true;
	    boolean opSuccess = false;
	    int opCount = 0;
	    int maxOps = 1;
	    IoTracker tracker = null;
	    MetadataHandler metadataHandler = null;

	    synchronized(request)
	    {
	      ok &= type != null && type.length() > 0;

	      if (ok)
	      {
	        tracker = getIoTracker();
	        ok = tracker != null;
	      }

	      if (ok)
	      {
	          metadataHandler = getClient().getMetadataHandler(this);
	          ok = metadataHandler != null;
	      }
	      
	      if (ok)
	      {
	        do
	        {
	        	try
	            {
	              setBusy(true);
	              retVal = metadataHandler.listMetadata(type, getVersion(), getProperties(), tracker);
	              opSuccess = true;
	            }
	            catch (ApiException e)
	            {
	              if (attemptFailoverLogin(e, ++opCount, maxOps))
	                opSuccess = false;
	              else
	                throw e;
	            }
	        }
	        while (!opSuccess);
	      }
	    }

	    return retVal;
	}
	
	/**
	 * Creates up to the handler's maximum batch size of objects in one call. Returns false for
	 * empty input, a missing tracker or handler, a list longer than the batch size, or an empty
	 * result. A failed item hands its errors to handleMetadataErrors, which throws for a non-null
	 * first error.
	 */
	public boolean createMetadata(List<? extends Metadata> metaObjects)
			  throws ApiException
			{
			    boolean opSuccess = true;
			    boolean ok = true;
			    int opCount = 0;
			    int maxOps = 1;
			    IoTracker tracker = null;
			    MetadataHandler metadataHandler = null;
			    List<com.sforce.soap._2006._04.metadata.SaveResult> retVal = null;

			    ok &= metaObjects != null && metaObjects.size() > 0;

			    if (ok) {
			      tracker = getIoTracker();
			      ok = tracker != null;
			    }

			    synchronized(request)
			    {
			      if (ok) {
			        metadataHandler = getClient().getMetadataHandler(this);
			        ok = metadataHandler != null;
			      }

			      if (ok) {
			        int maxBatchSize = metadataHandler.getMaxBatchSize();
			        ok = metaObjects.size() <= maxBatchSize;
			      }

			      if (ok) {
			        do {
			        	try
			            {
			              setBusy(true);
			              retVal = metadataHandler.createMetadata(metaObjects, getProperties(), tracker);
			              opSuccess = true;
			            }
			            catch (ApiException e)
			            {
			              if (attemptFailoverLogin(e, ++opCount, maxOps))
			                opSuccess = false;
			              else
			                throw e;
			            }
			          }
			          while (!opSuccess);

			          ok = retVal != null && retVal.size() > 0;
			      }

			      if (ok) {
			        int retValSize = retVal.size();
			        for (int i = 0; i < retValSize; i++) {
			          com.sforce.soap._2006._04.metadata.SaveResult sr = retVal.get(i);
			          if (!sr.isSuccess()) {
			        	  logger.log(Level.CONFIG, "Errors detected during createMetadata() for object: " + sr.getFullName());
			            List<com.sforce.soap._2006._04.metadata.Error> errors = sr.getErrors();
			            handleMetadataErrors(errors);
			            ok = false; // not retrying this 
			          }
			        }
			      }
			    }

			    return ok;
			}
		  
		  /**
		   * Reads named components of a type in one call; the names must not exceed the handler's
		   * batch size. Returns the records, or null when a precondition fails or the read gives
		   * no result.
		   */
		  public List<Metadata> readMetadata(String type, List<String> fullNames)
			  throws ApiException
		  {
		    boolean opSuccess = true;
		    boolean ok = true;
		    int opCount = 0;
		    int maxOps = 1;
		    IoTracker tracker = null;
		    MetadataHandler metadataHandler = null;
		    List<Metadata> retVal = null;
		    ReadResult rr = null;

		    ok &= type != null && type.length() > 0;
		    ok &= fullNames != null && fullNames.size() > 0;

		    if (ok) {
		      tracker = getIoTracker();
		      ok = tracker != null;
		    }

		    synchronized(request)
		    {
		      if (ok) {
		        metadataHandler = getClient().getMetadataHandler(this);
		        ok = metadataHandler != null;
		      }

		      if (ok) {
		        int maxBatchSize = metadataHandler.getMaxBatchSize();
		        ok = fullNames.size() <= maxBatchSize;
		      }

		      if (ok) {
		        do {
		          try {
		            setBusy(true);
		            rr = metadataHandler.readMetadata(type, fullNames, getProperties(), tracker);
		            opSuccess = true;
		          } catch (ApiException e) {
		            if (attemptFailoverLogin(e, ++opCount, maxOps))
		              opSuccess = false;
		            else
		              throw e;
		          }
		        } while (!opSuccess);
		        ok = rr != null;
		      }

		      if (ok) {
		        retVal =  rr.getRecords();
		      }
		    }

		    return retVal;
		  }

		  /**
		   * Updates at most the handler's batch size of objects, which is why enableFieldAccess
		   * splits its profiles. Returns false for bad input or an empty result; item errors throw
		   * through handleMetadataErrors.
		   */
		  public boolean updateMetadata(List<Metadata> metaObjects)
			  throws ApiException
		  {
		    boolean opSuccess = true;
		    boolean ok = true;
		    int opCount = 0;
		    int maxOps = 1;
		    IoTracker tracker = null;
		    MetadataHandler metadataHandler = null;
		    List<com.sforce.soap._2006._04.metadata.SaveResult> updResult = null;

		    ok &= metaObjects != null && metaObjects.size() > 0;

		    if (ok) {
		      tracker = getIoTracker();
		      ok = tracker != null;
		    }

		    synchronized(request)
		    {
		      if (ok) {
		        metadataHandler = getClient().getMetadataHandler(this);
		        ok = metadataHandler != null;
		      }

		      if (ok) {
		        int maxBatchSize = metadataHandler.getMaxBatchSize();
		        ok = metaObjects.size() <= maxBatchSize;
		      }

		      if (ok) {
		        do {
		        	try
		            {
		              setBusy(true);
		              updResult = metadataHandler.updateMetadata(metaObjects, getProperties(), tracker);
		              opSuccess = true;
		            }
		            catch (ApiException e)
		            {
		              if (attemptFailoverLogin(e, ++opCount, maxOps))
		                opSuccess = false;
		              else
		                throw e;
		            }
		          }
		          while (!opSuccess);

		          ok = updResult != null && updResult.size() > 0;
		      }

		      if (ok) {
		        int retValSize = updResult.size();
		        for (int i = 0; i < retValSize; i++) {
		          com.sforce.soap._2006._04.metadata.SaveResult sr = updResult.get(i);
		          if (!sr.isSuccess()) {
		        	  logger.log(Level.CONFIG, "Errors detected during updateMetadata() for object: " + sr.getFullName());
			            List<com.sforce.soap._2006._04.metadata.Error> errors = sr.getErrors();
			            handleMetadataErrors(errors);
		            ok = false; // not retrying this 
		          }
		        }
		      }
		    }

		    return ok;
		  }

		  /**
		   * Deletes the named components of a type; the preconditions, the single failover retry
		   * and the item error handling match updateMetadata.
		   */
		  public boolean deleteMetadata(String type, List<String> fullNames)
			  throws ApiException
		  {
		    boolean opSuccess = true;
		    boolean ok = true;
		    int opCount = 0;
		    int maxOps = 1;
		    IoTracker tracker = null;
		    MetadataHandler metadataHandler = null;
		    List<com.sforce.soap._2006._04.metadata.DeleteResult> retVal = null;

		    ok &= type != null && type.length() > 0;
		    ok &= fullNames != null && fullNames.size() > 0;

		    if (ok) {
		      tracker = getIoTracker();
		      ok = tracker != null;
		    }

		    synchronized(request) {

		      if (ok) {
		        metadataHandler = getClient().getMetadataHandler(this);
		        ok = metadataHandler != null;
		      }

		      if (ok) {
		        int maxBatchSize = metadataHandler.getMaxBatchSize();
		        ok = fullNames.size() <= maxBatchSize;
		      }

		      if (ok) {
		        do {
		          try
		          {
		            setBusy(true);
		            retVal = metadataHandler.deleteMetadata(type, fullNames, getProperties(), tracker);
		            opSuccess = true;
		          }
		          catch (ApiException e)
		          {
		            if (attemptFailoverLogin(e, ++opCount, maxOps))
		              opSuccess = false;
		            else
		              throw e;
		          }
		        }
		        while (!opSuccess);

		        ok = retVal != null && retVal.size() > 0;
		      }

		      if (ok) {
		        int retValSize = retVal.size();
		        for (int i = 0; i < retValSize; i++) {
		          com.sforce.soap._2006._04.metadata.DeleteResult sr = retVal.get(i);
		          if (!sr.isSuccess()) {
		        	  logger.log(Level.CONFIG, "Errors detected during deleteMetadata() for object: " + sr.getFullName());
			            List<com.sforce.soap._2006._04.metadata.Error> errors = sr.getErrors();
			            handleMetadataErrors(errors);
		            ok = false; // not retrying this 
		          }
		        }
		      }
		    }

		    return ok;
		  }
		  
		  /**
		   * Logs all errors when CONFIG is enabled, then throws a metadata error built from the
		   * first error's status and message. A null list does nothing.
		   */
		  private void handleMetadataErrors(List<com.sforce.soap._2006._04.metadata.Error> errors)
				  throws ApiException
			{
			    if (errors != null)
			    {
			      int nErrors;
			      boolean logging = logger.isLoggable(Level.CONFIG);
			      if (logging) {
			        nErrors = errors.size();
			        for (int i = 0; i < nErrors; i++) {
			        	com.sforce.soap._2006._04.metadata.Error e = errors.get(i);
			          logError(e);
			        }
			      }

			      com.sforce.soap._2006._04.metadata.Error e = errors.get(0);
			      if (e != null) {
			        throw errorFactory.createMetadataError(e.getStatusCode(), e.getMessage());
			      }
			    }
			}
	
	private void loadReportColumns(SfMetaReport report)
			throws IOException
		{
				// Turns the report URL into its describe URL by putting /describe before the query
				// string, so .../reports/ID?isExcel=1 becomes .../reports/ID/describe?isExcel=1. A
				// URL without ? gets /describe at the end. A 403 leaves the report's columns
				// unset.
				String msg = report.getURL();
				msg = msg.replaceFirst("(\\?|$)", "/describe$1");

				HttpGet get = new HttpGet(msg);
				// Sends the session id as a bearer token and counts the request as an HTTP call.
				get.setHeader("Authorization", "Bearer " + getClient().sessionId);
				getClient().incrementHttpCount();
				
				HttpResult result = executeHttp(get, EndpointType.API, null, "describeReportMetadata");
				if(result.getStatusCode() == 403)
					return;
				
				JsonNode response = result.getJson();
				Iterator<JsonNode> reportDescribeIterator = response.elements();
				ArrayList<ReportColumn> columns = new ArrayList<ReportColumn>();
				// For each top-level element, the aggregate, detail and grouping column info are
				// collected in that order into one column list.
				while (reportDescribeIterator.hasNext())
				{
					JsonNode currentNode = reportDescribeIterator.next();
					JsonNode columnInfo = currentNode.findValue("aggregateColumnInfo");
					if(columnInfo != null)
					{
						parseColumnInfo(columnInfo, columns);
					}

					columnInfo = currentNode.findValue("detailColumnInfo");
					if(columnInfo != null)
					{
						parseColumnInfo(columnInfo, columns);
					}
					
					columnInfo = currentNode.findValue("groupingColumnInfo");
					if(columnInfo != null)
					{
						parseColumnInfo(columnInfo, columns);
					}
				}
				
			report.setColumns(columns.toArray(new ReportColumn[columns.size()]));
		}
	
	/**
	 * Builds one SfParameter per element, named by its label with the surrounding JSON quotes cut
	 * off. For en_US the dataType maps through the type factory, with time and datetime turned
	 * into text. Precision, scale and nullability then come from the native metadata.
	 */
	private void parseColumnInfo(JsonNode columnInfo, ArrayList<ReportColumn> columnSet)
	{
		Iterator<JsonNode> groupingNodesIterator = columnInfo.elements();
		SforceNativeMetaData nativeMetaData = (SforceNativeMetaData)connection.getTypeInfo();
		while (groupingNodesIterator.hasNext())
		{
			JsonNode node = groupingNodesIterator.next();
			String colName = node.findValue("label").toString().substring(1,node.findValue("label").toString().length() - 1);
			SfParameter col = null;
			if (englishLocale)
			{
				String sfTypeLabel = node.findValue("dataType").toString();
				sfTypeLabel = sfTypeLabel.replace("\"", "");		
				Integer colType = adapter.getTypeFactory().getType(sfTypeLabel).getNativeType();
				if(colType.intValue() == SforceColumnTypeConstants.TIME_ID || colType.intValue() == SforceColumnTypeConstants.DATETIME_ID)
					colType = SforceColumnTypeConstants.TEXT_ID;
				col = new SfParameter(colName, colType, (SforceColumnTypes) adapter.getTypeFactory());
				col.setPrecision(nativeMetaData.getTypePrecision(colType));
				Integer scale = nativeMetaData.getTypeMaxScale(colType);
				if (scale != null)
				{
					col.setScale(scale);
				}
				if(nativeMetaData.getTypeNullable(colType.intValue()).intValue() == DatabaseMetaData.typeNullable)
					col.setNullable(true);
				else
					col.setNullable(false);
			}
			else
			{
				// Outside en_US, every column is given the text type without precision, scale or
				// nullability.
				col = new SfParameter(colName, SforceColumnTypeConstants.TEXT_ID, (SforceColumnTypes) adapter.getTypeFactory());
			}
			col.setDisplayName(colName);
			col.setName(colName);
			columnSet.add(col);
		}
	
	}


	/**
	 * Retypes each result column from the report column of the same name. Unmatched columns become
	 * VARCHAR text with the default string accessor and precision and scale 0.
	 */
	private void applyColumnTypes(InMemoryResultSet resultSet, SfMetaReport report)
	throws ApiException
	{
		resultSet.context = new ConverterContext(this);
		for (int i = 0; i < resultSet.getFieldCount(); i++) {
			SfParameter column = report.findColumn(resultSet.getName(i));
			if (column != null)
			{
				resultSet.setPrecision(i, column.getPrecision());
				resultSet.setScale(i, column.getScale());
				resultSet.setSqlType(i, column.getSqlType());
				resultSet.setNativeType(i, column.getNativeTypeId());
				resultSet.setTypeHandler(i, column.getTypeHandler());
			}
			else
			{
				resultSet.setPrecision(i, 0);
				resultSet.setScale(i, 0);
				resultSet.setSqlType(i, Types.VARCHAR);
				resultSet.setNativeType(i, SforceColumnTypeConstants.TEXT_ID);
				resultSet.setTypeHandler(i, StringAccessor.DEFAULT);
			}
		}
	}
	/**
	 * Normalises a report name: Sales # Q1.Report becomes Sales number Q1.Report, then
	 * Sales_number_Q1_Report, then SALES_NUMBER_Q1_REPORT. Other characters outside letters,
	 * digits and underscore are dropped.
	 */
	private static String toColumnName(String input)
	{
		String q = input.replace("#", "number");
		q = q.replace(' ', '_');
		q = q.replace('.', '_');
		q = q.replaceAll("[^a-zA-Z0-9_]", "");
		// replace any instances of consecutive underscores with one underscore (e.g. x_#_1 --> x__1 --> x_1)
		do {
			q = q.replace("__", "_");
		} while (q.indexOf("__") > -1);
		return q.toUpperCase();
	}
	@Override
	public int getWebServiceSkipCount() {
		return webServiceSkipCount;
	}

	@Override
	public void setWebServiceSkipCount(int webServiceSkipCount) {
		this.webServiceSkipCount = webServiceSkipCount;
	}

	@Override
	public int getWebServiceLimitCount() {
		return webServiceLimitCount;
	}

	@Override
	public void setWebServiceLimitCount(int webServiceLimitCount) {
		this.webServiceLimitCount = webServiceLimitCount;
	}
	
	/**
	 * Stores the values for the next SOQL build; queryAction is not consulted.
	 */
	@Override
	public void pushSkipAndLimit(QueryAction queryAction, int skipValue, int limitValue)
	{
		this.webServiceSkipCount = skipValue;
		this.webServiceLimitCount = limitValue;
	}
	
	/**
	 * Accepts only a single sort key whose first operand is a table column (index 0 or more), then
	 * stores that order on the action for buildSoql. Any other ordering returns false and stays
	 * with the caller.
	 */
	@Override
	public boolean canPushOrderBy(QueryAction queryAction, OrderByItem[] orderSpecs)
	{
		if(orderSpecs.length != 1)
			return false;
		
		OrderByItem s = orderSpecs[0];
		int orderCol = s.getOperands()[0].getColumnIndex();
		if(orderCol < 0)
			return false;
			
		boolean descending = ((SortSpecification)s).isDescending();
		queryAction.setOrderBy(new OrderSpec(queryAction.getTable().getColumn(orderCol), descending));
	
		return true;
	}
	
	/**
	 * Starts a bulk job for the action's table with operation code 5 and no change set, submits
	 * the SOQL and wraps the job's results in a BulkQueryResult reader.
	 */
	BulkQueryResult executeBulkQuery(QueryAction queryAction, String soql)
			throws ApiException {
		int status = -1;
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "SOQL generated for creating job  = " + soql);
		// Create a bulk job.
		TableSelection oi = new TableSelection(queryAction.getTable());
		AbstractBulkJob.JobSpec batchInfo = new AbstractBulkJob.JobSpec(queryAction.getTable(),
				queryAction.getTable().getColumnList(), oi, null, 5, status,
				false, 0);
		BulkJob restJob = (BulkJob) createBulkJob(batchInfo);
		restJob.startJob();
		restJob.submitQuery(soql);
		BulkBatchResultSet processResult = restJob.getResults();
		return new BulkQueryResult(queryAction, this, processResult, restJob);
	}
	/**
	 * Decides whether a failed call may be repeated: returning means retry, and throwing ends the
	 * caller's loop. A 08S01 error on the first attempt logs in again and adds warning 9508; if
	 * that login fails, the original error is thrown. HYT00 retries while retryCount is below
	 * WSRetryCount. Any other state, or a later 08S01, is thrown.
	 */
	private void handleSessionError(ApiException e, String location, int retryCount)
	{
		String sqlState = e.getSQLState();
		
        if (sqlState.equals("08S01") && retryCount == 0)
        {
        	try
        	{
		        logger.logLocation(Level.CONFIG, location, "Attempting failover login");
				if (getProperties().getString("authenticationMethod").equals("OAuth2.0")) {
					getAuthenticator().reauthenticate(this);
				}
				else {
					setBusy(true);
	       	 	}
    	  		request.openRequest(this);
				addWarning(errorFactory.create(9508));
        	}
        	catch (ApiException e2)
        	{
        		//rethrow original exception
        		throw e;
        	}
        }
        else if(sqlState.equals("HYT00") && retryCount < getProperties().getInteger("WSRetryCount"))
        {
  		
        	logger.log(Level.CONFIG, "Detected timeout. Retrying operation.  Retry count: " + retryCount);
        }
        else
        	throw e;
	}
	/**
	 * Both report that parameter batches of updates and deletes are accepted by this session.
	 */
	@Override
	public boolean supportsParamBatchUpdate() {
		return true;
	}
	@Override
	public boolean supportsParamBatchDelete() {
		return true;
	}
	@Override
	public WebServiceBase getRequest() {
		return getClient();
	}
}
