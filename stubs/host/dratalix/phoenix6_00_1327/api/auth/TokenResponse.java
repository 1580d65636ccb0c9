// Stands in for the host engine: the answer of an OAuth token request.
package dratalix.phoenix6_00_1327.api.auth;

public class TokenResponse {
	public char[] accessToken;
	public String errorDescription;
}
