// Stands in for the host engine: the error of one changed row.
package dratalix.phoenix6_00_1327.api.io;

public class IoError {
	private final int row;
	private final String message;
	private final String sqlState;
	private final int errorCode;

	public IoError(int row, String message, String sqlState, int errorCode) {
		this.row = row;
		this.message = message;
		this.sqlState = sqlState;
		this.errorCode = errorCode;
	}

	public int getRow() {
		return row;
	}

	public String getMessage() {
		return message;
	}

	public String getSqlState() {
		return sqlState;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
