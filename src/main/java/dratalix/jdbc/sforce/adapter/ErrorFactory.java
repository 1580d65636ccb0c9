/*
 * Builds the adapter's ApiException and IoError objects. A numeric code is looked up in MESSAGES
 * for its SQLSTATE and template; other errors pass an explicit message and state to the inherited
 * create. The cause chain can change the state to 08S01 or HYT00, so callers can tell a lost
 * connection or a timeout from other failures. createError, fromCode, error and newSfError all end
 * in create(int). The logger and log builder come from an ApiContext when one is given.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.xml.ws.WebServiceException;

import com.sforce.soap.partner.ApiFaultException;
import com.sforce.soap.partner.Error;
import com.sforce.soap.partner.UnexpectedErrorFault;
import com.sforce.soap.partner.fault.ApiFault;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiErrorFactory;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.AdapterLogger;
import dratalix.phoenix6_00_1327.api.core.LogBuilder;
import dratalix.phoenix6_00_1327.api.io.IoError;

/**
 * The adapter's errors and warnings: vendor code, SQLSTATE and message. 08S01 (connection lost)
 * and HYT00 (timeout) are what SalesforceSession retries on.
 */
class ErrorFactory extends ApiErrorFactory {

	/**
	 * code -> {SQLSTATE, MessageFormat template}.
	 */
	private static final HashMap<Integer, String[]> MESSAGES = new HashMap<Integer, String[]>();
	static {
		// Each row is code|SQLSTATE|template. Templates use MessageFormat placeholders, so a
		// literal brace or single quote would need MessageFormat quoting.
		String[] rows = {
			"423|07001|A required procedure argument is missing",
			"5592|42000|Invalid column length",
			"5599|42000|A length or precision is required for this type",
			"6620|42S02|Table not found",
			"9046|42000|Invalid DEFAULT value",
			"9055|HY000|The server did not answer with CSV data",
			"9506|08003|Not connected to Salesforce",
			"9508|01000|The session was lost: logged in again and repeated the operation",
			"9509|01000|The operation succeeded after {0} retries",
			"9510|54000|The SOQL statement is longer than MaxSOQLLength ({0} characters)",
			"9511|HY024|{2}={3} requires {0}={1}",
			"9512|08S01|The session has expired: the server answered with its login page",
			"9513|22023|Invalid value {1} for parameter {0}",
			"9514|HY000|Unexpected text in the report list: {0}",
			"9515|HYC00|Unsupported native type: {0}",
			"9516|HY000|Child readers are still open",
			"9517|42000|Column {0} holds the row id and must be the primary key",
			"9518|42000|{0} is not allowed for type {1}",
			"9519|42000|An auto-number column must be of type AUTO_NUMBER or TEXT(80)",
			"9520|42000|Foreign key column {0} must have the type of the referenced key, {1}",
			"9521|42000|Only a TEXT(18) column can become a foreign key",
			"9522|42000|The table must be empty to add a foreign key to an existing column",
			"9523|42000|An object can have at most {0} custom fields",
			"9535|42000|The scale must be less than the precision",
			"9538|42000|An object can have at most {0} external id fields",
			"9539|HY000|The report has no id and no redirect URL",
			"9933|28000|OAuth authentication failed",
			"10004|HY000|Malformed URL",
			"10009|HY000|Could not parse the response",
			"10010|HY000|XML parser configuration error",
			"10015|28000|Login failed",
			"10016|HY000|Invalid id",
			"10017|42S22|Invalid field",
			"10018|42000|Malformed SOQL",
			"10019|42S02|Invalid sObject type",
			"10020|HY000|Could not load a bundled resource",
			"10021|HY000|Invalid query locator",
			"10022|HY000|Unexpected Salesforce error",
			"10023|HY000|Web service call failed",
			"10024|08S01|Network error",
			"10025|HY000|Row rejected",
			"10026|HY000|Metadata API error",
		};
		for (String row : rows) {
			// The bar is escaped because split takes a regular expression, where an unescaped bar
			// means alternation.
			String[] f = row.split("\\|");
			// A code listed twice keeps its later row.
			MESSAGES.put(Integer.valueOf(f[0]), new String[] {f[1], f[2]});
		}
	}

	final AdapterLogger logger;
	final LogBuilder logBuilder;

	ErrorFactory(Object context) {
		super(context);
		if (context instanceof ApiContext) {
			logger = ((ApiContext) context).logger;
			logBuilder = ((ApiContext) context).getLogBuilder();
		} else {
			logger = new AdapterLogger();
			logBuilder = new LogBuilder();
		}
	}

	private static String[] entry(int code) {
		String[] e = MESSAGES.get(code);
		// An unknown code still gives an error: state HY000 and the message "Error " plus the
		// code.
		return e != null ? e : new String[] {"HY000", "Error " + code};
	}

	@Override
	public ApiException create(Throwable cause, int code, Object[] args) {
		String[] e = entry(code);
		// Arguments fill the template. For example, 9509 with {"3"} gives "The operation succeeded
		// after 3 retries" with state 01000.
		return new ApiException(MessageFormat.format(e[1], args), e[0], code, cause);
	}

	public ApiException create(int code) {
		// With no arguments, MessageFormat leaves placeholders such as {0} in the text as written.
		return create(null, code, new Object[0]);
	}

	/**
	 * The message names the cause; a fault's exceptionCode INVALID_SESSION_ID means a lost session.
	 */
	public ApiException create(Throwable cause, int code) {
		String[] e = entry(code);
		String detail = detail(cause);
		// The message is "template: detail". INVALID_SESSION_ID anywhere in the detail replaces
		// the table's state with 08S01.
		return new ApiException(e[1] + ": " + detail,
				detail.contains("INVALID_SESSION_ID") ? "08S01" : e[0], code, cause);
	}

	public ApiException create(UnexpectedErrorFault cause) {
		return create(cause, 10022);
	}

	/**
	 * HYT00 for a timeout, 08S01 for a lost session or an I/O failure (08001 when it happens
	 * during login), HY000 for anything else.
	 */
	public ApiException create(WebServiceException cause, boolean duringLogin) {
		// An I/O failure during login gets 08001, a failed connect, rather than 08S01.
		String state = stateOf(cause, duringLogin ? "08001" : "08S01");
		if (state == null)
			state = detail(cause).contains("INVALID_SESSION_ID") ? "08S01" : "HY000";
		return create(cause, "Web service call failed: " + detail(cause), state, 10023);
	}

	public ApiException createNetworkError(IOException cause) {
		// The cause is itself an IOException, so stateOf always returns HYT00 or 08S01 here.
		return create(cause, "Network error: " + detail(cause), stateOf(cause, "08S01"), 10024);
	}

	/**
	 * HYT00 when a SocketTimeoutException is in the cause chain, ioState for another
	 * IOException, else null.
	 */
	private static String stateOf(Throwable cause, String ioState) {
		String state = null;
		// Walks the whole chain, and a timeout anywhere wins. An IOException wrapping a
		// SocketTimeoutException gives HYT00.
		for (Throwable t = cause; t != null; t = t.getCause()) {
			if (t instanceof SocketTimeoutException)
				return "HYT00";
			if (t instanceof IOException)
				state = ioState;
		}
		return state;
	}

	private static String detail(Throwable cause) {
		if (cause instanceof ApiFaultException && ((ApiFaultException) cause).getFaultInfo() != null) {
			ApiFault f = ((ApiFaultException) cause).getFaultInfo();
			// A SOAP fault is described by its exceptionCode and message, which is what the
			// INVALID_SESSION_ID checks search.
			return f.getExceptionCode() + ": " + f.getExceptionMessage();
		}
		if (cause == null)
			return "";
		Throwable root = cause;
		while (root.getCause() != null)
			root = root.getCause();
		String text = cause.getMessage() != null ? cause.getMessage() : cause.toString();
		// When the cause wraps others, the innermost cause's toString is appended in parentheses.
		return root == cause ? text : text + " (" + root + ")";
	}

	public ApiException createError(int code) {
		return create(code);
	}

	public ApiException fromCode(int code) {
		return create(code);
	}

	public ApiException error(int code) {
		return create(code);
	}

	public ApiException newSfError(int code) {
		return create(code);
	}

	/**
	 * An HTTP error status; 401 (session no longer valid) is a lost connection.
	 */
	public ApiException newError(int httpStatus) {
		// 401 gives 08S01 and 408 gives HYT00, the states treated as lost connection and timeout;
		// anything else is HY000. The HTTP status becomes the vendor code.
		String state = httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED ? "08S01" : httpStatus == HttpURLConnection.HTTP_CLIENT_TIMEOUT ? "HYT00" : "HY000";
		return create(null, "HTTP error " + httpStatus, state, httpStatus);
	}

	public ApiException wrap(Throwable cause, int code) {
		return create(cause, code);
	}

	public ApiException wrapError(Exception cause, int code) {
		return create(cause, code);
	}

	public ApiException retryWarning(int retryCount) {
		// The count is passed as a string so MessageFormat does not add locale grouping; 1500
		// would otherwise print as 1,500.
		return create(null, 9509, new Object[] {String.valueOf(retryCount)});
	}

	public ApiException soqlTooLong(int maxLength) {
		return create(null, 9510, new Object[] {String.valueOf(maxLength)});
	}

	public ApiException incompatibleProperties(String name1, String value1, String name2, String value2) {
		return create(null, 9511, new Object[] {name1, value1, name2, value2});
	}

	public ApiException invalidChoice(String name, String value) {
		return create(null, 9513, new Object[] {name, value});
	}

	public ApiException unexpectedText(String text) {
		return create(null, 9514, new Object[] {text});
	}

	public ApiException rowIdNotPrimaryKey(String column) {
		return create(null, 9517, new Object[] {column});
	}

	public ApiException newFieldLimitException(int maxFields) {
		return create(null, 9523, new Object[] {String.valueOf(maxFields)});
	}

	public ApiException constraintNotAllowed(String constraint, String type) {
		return create(null, 9518, new Object[] {constraint, type});
	}

	public ApiException foreignKeyTypeMismatch(String column, String type) {
		return create(null, 9520, new Object[] {column, type});
	}

	/**
	 * A rejected row: status code, message and fields; integrity failures get class 23.
	 */
	public IoError createRowError(int statementIndex, int rowIndex, Error e) {
		String status = String.valueOf(e.getStatusCode());
		// Duplicate, missing-required and bad-reference failures are integrity violations, 23000.
		// A string that is too long is 22001, and anything else is HY000.
		String state = status.equals("DUPLICATE_VALUE") || status.equals("REQUIRED_FIELD_MISSING")
				|| status.equals("INVALID_CROSS_REFERENCE_KEY") ? "23000"
				: status.equals("STRING_TOO_LONG") ? "22001" : "HY000";
		// Affected fields are appended with the list's toString, for example " [Name]"; nothing is
		// appended when the list is empty.
		String fields = e.getFields().isEmpty() ? "" : " " + e.getFields();
		return new IoError(rowIndex, status + ": " + e.getMessage() + fields, state, 10025);
	}

	public ApiException createMetadataError(com.sforce.soap._2006._04.metadata.StatusCode status, String message) {
		// Metadata failures all use code 10026 and HY000, with the status code in the message.
		return create(null, "Metadata API error: " + status + ": " + message, "HY000", 10026);
	}
}
