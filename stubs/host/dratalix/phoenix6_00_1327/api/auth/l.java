// Stands in for the host engine: the authentication model that leaves the login to the request object.
package dratalix.phoenix6_00_1327.api.auth;

public class l implements e {
	public void authenticate(AuthSession session) {
	}

	public void reauthenticate(AuthSession session) {
	}
}
