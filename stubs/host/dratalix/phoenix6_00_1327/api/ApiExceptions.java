// Stands in for the host engine: builds an error through a factory.
package dratalix.phoenix6_00_1327.api;

public final class ApiExceptions {
	public static ApiException build(ApiErrorFactory factory, Throwable cause, int code, Object[] args) {
		return factory.create(cause, code, args);
	}
}
