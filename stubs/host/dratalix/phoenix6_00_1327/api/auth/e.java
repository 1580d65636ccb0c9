// Stands in for the host engine: an authentication model.
package dratalix.phoenix6_00_1327.api.auth;

public interface e {
	void authenticate(AuthSession session);

	void reauthenticate(AuthSession session);
}
