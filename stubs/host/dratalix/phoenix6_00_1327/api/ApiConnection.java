// Stands in for the host engine: what a driver or context offers its parts.
package dratalix.phoenix6_00_1327.api;

public interface ApiConnection {
	ApiErrorFactory getErrorFactory();

	String getVersion();
}
