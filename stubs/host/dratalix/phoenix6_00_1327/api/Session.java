// Stands in for the host engine: the session seen by DDL parsing.
package dratalix.phoenix6_00_1327.api;

public interface Session {
	ApiConnection getDriver();
}
