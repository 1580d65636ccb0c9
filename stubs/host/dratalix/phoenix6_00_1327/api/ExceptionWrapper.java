// Stands in for the host engine: wraps a checked exception.
package dratalix.phoenix6_00_1327.api;

public final class ExceptionWrapper {
	public static ApiException wrap(Throwable cause) {
		return ApiErrorFactory.wrap(cause);
	}
}
