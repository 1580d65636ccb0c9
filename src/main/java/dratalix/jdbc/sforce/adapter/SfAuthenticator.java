/*
 * Authenticates a session against an OAuth 2.0 token endpoint, using a stored access token or
 * exchanging a refresh token, and builds the form-encoded token requests for the password and
 * refresh grants. The constructor hands the five credential property names to the base context,
 * and both request builders read those same keys from the session. authenticate fills the
 * inherited accessToken and refreshToken fields from the session properties, checks them, and
 * replaces the access token with a refreshed one whenever a refresh token exists. reauthenticate
 * depends on the refreshToken that authenticate stored; it refreshes again and also copies the new
 * token into the client's session id.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import dratalix.phoenix6_00_1327.api.ApiConnection;
import dratalix.phoenix6_00_1327.api.Errors;
import dratalix.phoenix6_00_1327.api.auth.AuthContext;
import dratalix.phoenix6_00_1327.api.auth.AuthSession;
import dratalix.phoenix6_00_1327.api.auth.InputFileType;
import dratalix.phoenix6_00_1327.api.auth.TokenResponse;
import dratalix.phoenix6_00_1327.api.core.JsonUtils;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

public class SfAuthenticator extends AuthContext {

  private static String footprint = "$Revision$"; //$NON-NLS-1$

  public SfAuthenticator(String authServerTemplate, String authServerEnv, String defaultAuthProfile,
      boolean log4errorLevel, boolean log4warnLevel, String logFolderParam, String heapMemParam, String jvmArgsParam,
      String classPathParam, String httpProxyHostParam, String httpProxyPortParam, String[] inputFiles,
      InputFileType[] inputFileTypes, String[] inputProps) {
    // The string array names the credential properties handed to the base context; its entries
    // match the keys that the request builders below read.
    super(authServerTemplate, authServerEnv, defaultAuthProfile, log4errorLevel, log4warnLevel, logFolderParam,
        heapMemParam, jvmArgsParam, classPathParam, httpProxyHostParam, httpProxyPortParam, inputFiles, inputFileTypes,
        new String[] { "User", "Password", "ClientID", "ClientSecret", "SecurityToken" });
  }

  /**
   * Builds a password-grant POST to the session's token endpoint; a missing password, client
   * secret or security token becomes an empty string.
   */
  @Override
  public HttpPost buildFetchTokenFromUsernameAndPasswordRequest(AuthSession session) {
    String username = getProperty(session, "User", null);
    String password = getPropertyValue(session, "Password", "");
    String clientId = getPropertyValue(session, "ClientID", null);
    String clientSecret = getPropertyValue(session, "ClientSecret", "");
    String securityToken = getPropertyValue(session, "SecurityToken", "");

    HttpPost post = new HttpPost(getTokenEndpoint(session).uri);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("grant_type", "password")); // NOI18N
    nameValuePairs.add(new BasicNameValuePair("username", username)); // NOI18N
    // The security token is appended to the password with no separator, so password "pw" and token
    // "XYZ" send "pwXYZ"; with the empty default only the password is sent.
    nameValuePairs.add(new BasicNameValuePair("password", password + securityToken)); // NOI18N
    nameValuePairs.add(new BasicNameValuePair("client_id", clientId)); // NOI18N
    // Unlike the refresh request, client_secret is always sent here, even when it is empty.
    nameValuePairs.add(new BasicNameValuePair("client_secret", clientSecret)); // NOI18N
    // The base context's extra parameters are added after the standard ones, so they come last in
    // the form body.
    addExtraParameters(nameValuePairs, session, false);
    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, JsonUtils.DEFAULT_CHARSET));
    return post;
  }

  @Override
  public void authenticate(AuthSession session) {

    // Tokens are read as char arrays rather than Strings.
    final PropertySource props = session.getProperties();

    accessToken = props.getChars("AccessToken");
    refreshToken = props.getChars("RefreshToken");

    // The schema check runs before the token checks: when DatabaseName and SchemaMap are both
    // empty, the reported missing property is SchemaMap, even if the tokens are missing too.
    if (JsonUtils.isEmpty(props.getString(("DatabaseName"))) && JsonUtils.isEmpty(props.getString("SchemaMap"))) {
      throw Errors.missingProperty("SchemaMap");
    }
    // At least one of the two tokens must be present; when both are missing, the error names
    // RefreshToken.
    if (JsonUtils.isEmptyChars(accessToken) && JsonUtils.isEmptyChars(refreshToken)) {
      throw Errors.missingProperty("RefreshToken");
    }

    // A refresh token takes precedence: any supplied AccessToken is discarded and replaced by the
    // refreshed one.
    if (refreshToken != null) {
      // obtain a fresh access token whenever a refresh token is available
      TokenResponse response = renewAccessToken(session, refreshToken);
      // A null response, or one with no access token, fails with error 9933, passing the
      // response's error description when there is one.
      if (response == null || response.accessToken == null) {
        throw ((ApiConnection) session).getErrorFactory().error(9933, response == null ? null : response.errorDescription,
            new Object[0]);
      }
      accessToken = response.accessToken;
    }
    // Reached when no refresh token was supplied, so the access token from the properties is the
    // only source left.
    if (accessToken == null) {
      throw Errors.missingProperty("AccessToken");
    }

  }

  /**
   * Refreshes the access token using the refreshToken stored by authenticate, so authenticate must
   * have run first with a refresh token.
   */
  @Override
  public void reauthenticate(AuthSession session) {
    if (refreshToken == null) {
      throw Errors.missingProperty("RefreshToken");
    }
    TokenResponse response = renewAccessToken(session, refreshToken);

    if (response == null || response.accessToken == null) {
      throw ((ApiConnection) session).getErrorFactory().error(9933, response == null ? null : response.errorDescription,
          new Object[0]);
    }

    // The new token is also copied into the client's sessionId as a String; this needs the session
    // to be a SalesforceSession.
    accessToken = response.accessToken;
    ((SalesforceSession)session).getClient().sessionId = new String(accessToken);

  }

  /**
   * Builds a refresh-token POST to the same endpoint; the token arrives as a char array and is
   * turned into a String only for the form field.
   */
  @Override
  public HttpPost buildRenewAccessTokenRequest(AuthSession session, char[] token) {
    String clientId = getPropertyValue(session, "ClientID", null);
    String clientSecret = getPropertyValue(session, "ClientSecret", "");

    HttpPost post = new HttpPost(getTokenEndpoint(session).uri);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token")); // NOI18N
    nameValuePairs.add(new BasicNameValuePair("refresh_token", new String(token))); // NOI18N
    nameValuePairs.add(new BasicNameValuePair("client_id", clientId)); // NOI18N
    // client_secret is omitted when it is empty, so an absent ClientSecret property leaves it out
    // of the form.
    if (clientSecret.length() != 0) {
      nameValuePairs.add(new BasicNameValuePair("client_secret", clientSecret)); // NOI18N
    }
    addExtraParameters(nameValuePairs, session, false);
    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, JsonUtils.DEFAULT_CHARSET));
    return post;
  }
}
