// Stands in for the host engine: the base of a context's request object.
package dratalix.phoenix6_00_1327.api;

import dratalix.phoenix6_00_1327.api.core.Logger;

public abstract class WebServiceBase {
	private final ApiContext context;

	protected WebServiceBase(ApiContext context) {
		this.context = context;
	}

	protected Logger getLogger() {
		return context.getLogger();
	}

	public void ensureSession() {
	}

	public abstract void openRequest(ApiContext context) throws ApiException;

	public abstract void closeRequest(ApiContext context) throws ApiException;

	public abstract ApiResponse select(ApiContext context, ApiRequest request) throws ApiException;

	public abstract ApiResponse insert(ApiContext context, ApiRequest request) throws ApiException;

	public abstract ApiResponse update(ApiContext context, ApiRequest request) throws ApiException;

	public abstract ApiResponse delete(ApiContext context, ApiRequest request) throws ApiException;
}
