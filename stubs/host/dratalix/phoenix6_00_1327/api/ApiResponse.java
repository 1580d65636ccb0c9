// Stands in for the host engine: the answer of a WebServiceBase call.
package dratalix.phoenix6_00_1327.api;

public interface ApiResponse {
}
