// Stands in for the host engine: builds its errors from a code and arguments.
package dratalix.phoenix6_00_1327.api;

import java.util.Arrays;

public class ApiErrorFactory {
	public ApiErrorFactory(Object context) {
	}

	public static ApiException wrap(Throwable cause) {
		return cause instanceof ApiException ? (ApiException) cause : new ApiException(cause.toString(), "HY000", 0, cause);
	}

	static ApiException build(Throwable cause, int code, Object... args) {
		return new ApiException("Error " + code + (args.length == 0 ? "" : ": " + Arrays.toString(args)), "HY000", code, cause);
	}

	public ApiException create(Throwable cause, String message, String sqlState, int code) {
		return new ApiException(message, sqlState, code, cause);
	}

	public ApiException create(Throwable cause, int code, Object[] args) {
		return build(cause, code, args);
	}

	public ApiException error(int code, String detail, Object[] args) {
		return detail == null ? create(null, code, args) : create(null, detail, "HY000", code);
	}
}
