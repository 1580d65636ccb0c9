// Stands in for the host engine: a request handed to a WebServiceBase.
package dratalix.phoenix6_00_1327.api;

public interface ApiRequest {
}
