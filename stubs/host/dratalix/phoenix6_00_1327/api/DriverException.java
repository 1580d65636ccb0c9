// Stands in for the host engine: the error of its DDL parsing.
package dratalix.phoenix6_00_1327.api;

public class DriverException extends ApiException {
	public DriverException(String message, String sqlState, int code, Throwable cause) {
		super(message, sqlState, code, cause);
	}
}
