// Stands in for the host engine: its static error helpers.
package dratalix.phoenix6_00_1327.api;

public final class Errors {
	public static ApiException missingProperty(String name) {
		return new ApiException("Required property " + name + " is not set", "HY000", 0, null);
	}

	public static ApiException wrap(Throwable cause) {
		return ApiErrorFactory.wrap(cause);
	}

	public static ApiException create(int code, String arg) {
		return ApiErrorFactory.build(null, code, arg);
	}
}
