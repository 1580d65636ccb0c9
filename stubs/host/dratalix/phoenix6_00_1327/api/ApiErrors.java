// Stands in for the host engine: its static error helpers.
package dratalix.phoenix6_00_1327.api;

public final class ApiErrors {
	public static ApiException wrap(Throwable cause) {
		return ApiErrorFactory.wrap(cause);
	}

	public static ApiException wrap(Object context, Throwable cause, int code) {
		return ApiErrorFactory.build(cause, code, cause);
	}

	public static ApiException valueOutOfRange(Object value) {
		return new ApiException("Value out of range: " + value, "22003", 0, null);
	}

	public static ApiException fromCode(int code) {
		return ApiErrorFactory.build(null, code);
	}
}
