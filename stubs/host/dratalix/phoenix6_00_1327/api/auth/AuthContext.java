// Stands in for the host engine: an OAuth authentication model that sends its token requests.
package dratalix.phoenix6_00_1327.api.auth;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiErrorFactory;
import dratalix.phoenix6_00_1327.api.core.JsonUtils;

public abstract class AuthContext implements e {
	public char[] accessToken;
	public char[] refreshToken;
	private final String name;
	private final String tokenUri;
	private JsonNode loginResponse;

	/** Only the model name (first) and the token URI template (seventh) are used. */
	public AuthContext(String authServerTemplate, String authServerEnv, String defaultAuthProfile, boolean log4errorLevel,
			boolean log4warnLevel, String logFolderParam, String heapMemParam, String jvmArgsParam, String classPathParam,
			String httpProxyHostParam, String httpProxyPortParam, String[] inputFiles, InputFileType[] inputFileTypes,
			String[] inputProps) {
		this.name = authServerTemplate;
		this.tokenUri = heapMemParam;
	}

	public String getName() {
		return name;
	}

	public abstract HttpPost buildFetchTokenFromUsernameAndPasswordRequest(AuthSession session);

	public abstract HttpPost buildRenewAccessTokenRequest(AuthSession session, char[] refreshToken);

	public static class Endpoint {
		public final String uri;

		Endpoint(String uri) {
			this.uri = uri;
		}
	}

	protected Endpoint getTokenEndpoint(AuthSession session) {
		return new Endpoint(tokenUri.replace("{host}", "https://" + session.getProperties().getString("LoginHost")));
	}

	protected String getProperty(AuthSession session, String name, String dflt) {
		String value = session.getProperties().getString(name);
		return value == null ? dflt : value;
	}

	protected String getPropertyValue(AuthSession session, String name, String dflt) {
		char[] value = session.getProperties().getChars(name);
		return value == null ? dflt : new String(value);
	}

	protected void addExtraParameters(List<NameValuePair> parameters, AuthSession session, boolean option) {
	}

	/** Posts the refresh request and keeps its JSON answer as the login response. */
	protected TokenResponse renewAccessToken(AuthSession session, char[] token) {
		try (CloseableHttpResponse response = ((ApiContext) session).getHttpClient().execute(buildRenewAccessTokenRequest(session, token))) {
			loginResponse = new ObjectMapper().readTree(response.getEntity().getContent());
		} catch (IOException ex) {
			throw ApiErrorFactory.wrap(ex);
		}
		TokenResponse result = new TokenResponse();
		String access = JsonUtils.getText(loginResponse.get("access_token"), null);
		result.accessToken = access == null ? null : access.toCharArray();
		result.errorDescription = JsonUtils.getText(loginResponse.get("error_description"), null);
		return result;
	}

	public JsonNode getLoginResponse() {
		return loginResponse;
	}
}
