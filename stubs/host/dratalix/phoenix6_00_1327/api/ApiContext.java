// Stands in for the host engine: the per-connection context that a driver's session extends.
package dratalix.phoenix6_00_1327.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import dratalix.phoenix6_00_1327.api.auth.AuthContext;
import dratalix.phoenix6_00_1327.api.auth.AuthSession;
import dratalix.phoenix6_00_1327.api.auth.e;
import dratalix.phoenix6_00_1327.api.auth.l;
import dratalix.phoenix6_00_1327.api.core.AdapterLogger;
import dratalix.phoenix6_00_1327.api.core.ContentFormat;
import dratalix.phoenix6_00_1327.api.core.EndpointType;
import dratalix.phoenix6_00_1327.api.core.HttpResult;
import dratalix.phoenix6_00_1327.api.core.LogBuilder;
import dratalix.phoenix6_00_1327.api.core.Logger;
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
import dratalix.phoenix6_00_1327.api.metadata.ForeignKeyDefinition;
import dratalix.phoenix6_00_1327.api.metadata.MetadataContext;
import dratalix.phoenix6_00_1327.api.metadata.Procedure;
import dratalix.phoenix6_00_1327.api.metadata.ProcedureParameter;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;
import dratalix.phoenix6_00_1327.api.parser.OrderByItem;
import dratalix.phoenix6_00_1327.api.props.PropertySet;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.props.w;
import dratalix.phoenix6_00_1327.api.query.QueryAction;
import dratalix.phoenix6_00_1327.api.query.QueryNode;

public abstract class ApiContext implements AuthSession, ApiConnection, Session {
	protected WebServiceBase request;
	public AdapterLogger logger = new AdapterLogger();
	protected final AbstractDriver adapter;
	public final MetadataContext connection;
	protected boolean parametersSupported = true;
	private final PropertySource props;
	private final PropertySource metaProps;
	private final IoTracker ioTracker = new IoTracker();
	private final Logger log = new Logger();
	private final List<ApiException> warnings = new ArrayList<ApiException>();
	private ApiErrorFactory errorFactory;
	private CloseableHttpClient httpClient;
	private e authenticator;
	private boolean busy;
	private long rowCount;

	public ApiContext(ApiConnection context, IoManager ioManager, PropertySource props, PropertySource metaProps,
			MetadataContext metaContext) {
		this.adapter = (AbstractDriver) context;
		this.props = props;
		this.metaProps = metaProps;
		this.connection = metaContext;
	}

	/** Authenticates, takes a request object from the pool, opens it and then this context. */
	public void connect(RequestPool pool) throws ApiException {
		getAuthenticator().authenticate(this);
		request = pool.getRequest(this);
		request.openRequest(this);
		open();
	}

	public abstract ApiErrorFactory createError();

	public abstract void open() throws ApiException;

	public abstract void close();

	public abstract long getTableRowCount(TableInfo table);

	public abstract RowReader executeReader(QueryAction queryAction, long lastUpdateFilter, boolean cache) throws ApiException;

	public abstract boolean validateQuery(QueryAction queryAction) throws ApiException;

	public abstract String getNativeCommandText(QueryAction queryAction) throws ApiException;

	public abstract String getInstanceName();

	public abstract int changeRows(ChangeSet changeSet) throws ApiException;

	public abstract RowReader getCacheDeletedRows(TableInfo table, QueryNode expr, long lastUpdate) throws ApiException;

	public abstract long getServerTime() throws ApiException;

	public abstract int getTotalWebServiceCallCount();

	public abstract int getTotalRestCallCount();

	public abstract Procedure[] buildReportList() throws ApiException;

	public abstract ProcedureResult executeReport(Procedure procedure, ProcedureParameter[] args, Object[] argValues) throws ApiException;

	public abstract void loadReportParameterInfo(Procedure procedure) throws ApiException;

	public abstract int getBulkMaxBatchSize(int operationType);

	public abstract AbstractBulkJob createBulkJob(AbstractBulkJob.JobSpec spec) throws ApiException;

	public abstract HashMap<String, Integer> createTable(TableDefinition table) throws ApiException;

	public abstract HashMap<String, Integer> alterAddColumn(TableInfo table, ColumnDefinition column, int position) throws ApiException;

	public abstract HashMap<String, Integer> alterDropColumn(ColumnInfo column) throws ApiException;

	public abstract HashMap<String, Integer> dropTable(TableInfo table, boolean ignoreNonExisting) throws ApiException;

	public abstract HashMap<String, Integer> alterAddForeignKey(TableInfo table, ColumnInfo column, ForeignKeyDefinition fkDef) throws ApiException;

	public int getActualRefreshMode(int declaredMode, RefreshContext context) {
		return declaredMode;
	}

	public abstract int getWebServiceSkipCount();

	public abstract void setWebServiceSkipCount(int count);

	public abstract int getWebServiceLimitCount();

	public abstract void setWebServiceLimitCount(int count);

	public abstract void pushSkipAndLimit(QueryAction queryAction, int skipValue, int limitValue);

	public abstract boolean canPushOrderBy(QueryAction queryAction, OrderByItem[] orderSpecs);

	public abstract boolean supportsParamBatchUpdate();

	public abstract boolean supportsParamBatchDelete();

	public WebServiceBase getRequest() {
		return request;
	}

	public ApiErrorFactory getErrorFactory() {
		if (errorFactory == null)
			errorFactory = createError();
		return errorFactory;
	}

	public Object getErrorContext() {
		return this;
	}

	public PropertySource getProperties() {
		return props;
	}

	public PropertySource getConnectionProperties() {
		return metaProps;
	}

	public IoTracker getIoTracker() {
		return ioTracker;
	}

	public CloseableHttpClient getHttpClient() {
		if (httpClient == null)
			httpClient = HttpClients.createSystem();
		return httpClient;
	}

	public Logger getLogger() {
		return log;
	}

	public LogBuilder getLogBuilder() {
		return log;
	}

	public boolean isCancelled() {
		return false;
	}

	public boolean isAborted() {
		return false;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void addWarning(ApiException warning) {
		warnings.add(warning);
	}

	public List<ApiException> getWarnings() {
		return warnings;
	}

	public void addRowCount(int count) {
		rowCount += count;
	}

	public long getRowCount() {
		return rowCount;
	}

	public MetadataContext getCatalog() {
		return connection;
	}

	/** The authentication model of the property sets whose name is the AuthenticationMethod value, else the first. */
	public e getAuthenticator() {
		if (authenticator == null) {
			String method = props.getString("AuthenticationMethod");
			for (PropertySet set : props.getPropertySets())
				if (set instanceof w)
					for (e model : ((w) set).getAuthenticationModels())
						if (authenticator == null || model instanceof AuthContext && ((AuthContext) model).getName().equalsIgnoreCase(method))
							authenticator = model;
			if (authenticator == null)
				authenticator = new l();
		}
		return authenticator;
	}

	public String getVersion() {
		return adapter.getVersion();
	}

	public ApiConnection getContext() {
		return adapter;
	}

	public ApiConnection getDriver() {
		return adapter;
	}

	/** Sends the request and reads its JSON answer; an HTTP error status is thrown. */
	public HttpResult execute(HttpUriRequest call, EndpointType type, Object options, String location) throws ApiException {
		HttpResult result = executeHttp(call, type, options, location);
		if (result.getStatusCode() >= 400)
			throw getErrorFactory().create(null, location + ": HTTP " + result, "HY000", result.getStatusCode());
		return result;
	}

	public HttpResult executeRequest(HttpUriRequest call, EndpointType type, Object options, ContentFormat format, String location) throws ApiException {
		return executeHttp(call, type, options, format, location);
	}

	public HttpResult executeHttp(HttpUriRequest call, EndpointType type, Object options, String location) throws ApiException {
		return executeHttp(call, type, options, null, location);
	}

	/** Sends the request, with the authenticator's access token unless it carries its own, and keeps the answer. */
	public HttpResult executeHttp(HttpUriRequest call, EndpointType type, Object options, ContentFormat format, String location) throws ApiException {
		e auth = getAuthenticator();
		if (auth instanceof AuthContext && ((AuthContext) auth).accessToken != null && !call.containsHeader("Authorization"))
			call.setHeader("Authorization", "Bearer " + new String(((AuthContext) auth).accessToken));
		logger.logLocation(Level.FINE, location, call.getMethod() + " " + call.getURI());
		try (CloseableHttpResponse response = getHttpClient().execute(call)) {
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			return new HttpResult(response.getStatusLine().getStatusCode(), body, format);
		} catch (IOException ex) {
			throw getErrorFactory().create(ex, ex.toString(), "08S01", 0);
		}
	}

	protected void logBatch(Level level, ChangeSet changeSet, int index, int count) {
		logger.logLocation(level, "ApiContext.logBatch", "rows " + index + " to " + (index + count - 1));
	}

	protected void logRecordError(Level level, ChangeSet changeSet, int row, IoError error) {
		logger.logLocation(level, "ApiContext.logRecordError", "row " + row + ": " + error.getSqlState() + " " + error.getMessage());
	}
}
