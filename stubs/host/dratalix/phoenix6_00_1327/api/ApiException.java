// Stands in for the host engine: its unchecked error, with SQLSTATE and vendor code.
package dratalix.phoenix6_00_1327.api;

public class ApiException extends RuntimeException {
	private final String sqlState;
	private final int errorCode;

	public ApiException(String message, String sqlState, int code, Throwable cause) {
		super(message, cause);
		this.sqlState = sqlState == null ? "HY000" : sqlState;
		this.errorCode = code;
	}

	public String getSQLState() {
		return sqlState;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
