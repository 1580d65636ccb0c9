// Stands in for the host engine: hands a context its request object.
package dratalix.phoenix6_00_1327.api;

public interface RequestPool {
	WebServiceBase getRequest(ApiContext context) throws ApiException;
}
