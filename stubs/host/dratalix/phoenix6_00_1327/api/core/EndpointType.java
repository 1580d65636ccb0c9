// Stands in for the host engine: the kind of endpoint an HTTP call goes to.
package dratalix.phoenix6_00_1327.api.core;

public enum EndpointType {
	SELECT, LOGIN, API
}
