package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.CallOptions;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.EmptyRecycleBinResult;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.InvalidFieldFault;
import com.sforce.soap.partner.InvalidIdFault;
import com.sforce.soap.partner.InvalidQueryLocatorFault;
import com.sforce.soap.partner.InvalidSObjectFault;
import com.sforce.soap.partner.LeadConvert;
import com.sforce.soap.partner.LeadConvertResult;
import com.sforce.soap.partner.LoginFault;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.MalformedQueryFault;
import com.sforce.soap.partner.QueryOptions;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SessionHeader;
import com.sforce.soap.partner.SforceService;
import com.sforce.soap.partner.Soap;
import com.sforce.soap.partner.UnexpectedErrorFault;
import com.sforce.soap.partner.sobject.SObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.datatype.XMLGregorianCalendar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPInInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPOutInterceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.ApiRequest;
import dratalix.phoenix6_00_1327.api.ApiResponse;
import dratalix.phoenix6_00_1327.api.WebServiceBase;
import dratalix.phoenix6_00_1327.api.auth.AuthContext;
import dratalix.phoenix6_00_1327.api.core.EndpointType;
import dratalix.phoenix6_00_1327.api.core.JsonUtils;
import dratalix.phoenix6_00_1327.api.io.IoTracker;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.util6_00_000341.SystemInfo;

class SfWebServiceSession extends WebServiceBase{
	private static String footprint = "$Revision$";

	/**
	 * Guarded by the synchronized applyProxySettings, and set only after all proxy properties are
	 * written.
	 */
	static boolean proxyConfigured;

	/**
	 * This single list is returned for every empty retrieve result.
	 */
	static ArrayList <SObject> emptyResults = new ArrayList<SObject>();

	/**
	 * String to pass to the setClient() method of the CallOptions object.
	 * This provides SForce with information about what client app
	 * this is.
	 **/
	static final String CLIENT_ID = "ProgressDataDirectConnectWS/200";

	/**
	 * The default timeout in milliseconds for a Web Service calls
	 **/
	public static int DEFAULT_TIMEOUT = 60000;

	final ErrorFactory errorFactory;

	/**
	 * The SOAP port used for all web service calls.
	 **/
	private Soap soap;

	/**
	 * Current sync session ID.
	 **/
	String sessionId;

	/**
	 * The total number of Web Service calls made.
	 **/
	int wsCallCount;

	private int httpCallCount;

	/**
	 * The name of the current web service method (e.g. "LOGIN"). This is
	 * only set and used when Web Service trace is turned on.
	 **/
	private String currentMethod;

	/**
	 * The organization name of the instance we're connected to, with
	 * " Sandbox" appended for sandbox organizations.
	 **/
	private String instanceName;

	/**
	 * The base URL for HTTP access to Salesforce.com for this instance (e.g.
	 * https://na2.salesforce.com/)
	 **/
	private String baseUrl;

	/**
	 * Apache HTTP client interface.
	 **/
	private final CloseableHttpClient httpClient;

	/**
	 * The server locale (parsed from sUserLocale, the default locale if not parse-able)
	 **/
	private Locale locale;

	/**
	 * The current SOAP session header.
	 **/
	private SessionHeader sessionHeader;

	/**
	 * The current metadata server URL
	 **/
	String metadataServerUrl;

	/**
	 * The current server URL.
	 **/
	String serverUrl;

	/**
	 * The client policy in effect for the web service calls.
	 **/
	private HTTPClientPolicy clientPolicy;

	/**
	 * Inbound interceptor that parses query and retrieve responses.
	 **/
	private QueryResultInterceptor queryResultInterceptor;

	/**
	 * The MetadataHandler object currently in use
	 **/
	private MetadataHandler metadataHandler;

	/**
	 * The callOptions to use in all calls.  This cannot be null.
	 **/
	private final CallOptions callOptions = new CallOptions();

	/**
	 * Constructor.  Saves the error factory and HTTP client of the
	 * given context.
	 **/
	SfWebServiceSession (ApiContext apiContext) {
		super(apiContext);
		errorFactory = (ErrorFactory)(apiContext.getErrorFactory());
		httpClient = apiContext.getHttpClient();
		// Every SOAP call passes this one CallOptions instance, so the client ID is set once here.
		callOptions.setClient(CLIENT_ID);
	}

	static boolean isJava7(){
		double javaVersion = SystemInfo.getJavaVersion();
		// This is true only for versions in [1.7, 1.8). For example, 1.7 gives true, while 1.6 and
		// 1.8 give false.
		if(javaVersion >= 1.7 && javaVersion < 1.8) return true;
		else return false;
	}
	/**
	 * Gives the Metadata API handler of this session.
	 **/
	MetadataHandler getMetadataHandler (SalesforceSession session)
	throws ApiException
	{
		// The handler is created and initialised only on the first call. Later calls return the
		// same handler, and their session argument is ignored.
		if (metadataHandler == null) {
			metadataHandler = new MetadataHandler(this);
			metadataHandler.init(session);
		}

		return metadataHandler;
	}

	/**
	 * The total number of Web Service calls made.
	 **/
	int getWSCallCount () {
		return wsCallCount;
	}

	/**
	 * The total number of HTTP calls made.
	 **/
	int getHttpCallCount () {
		return httpCallCount;
	}

	/**
	 * Increment the HTTP call count
	 **/
	void incrementHttpCount () {
		httpCallCount++;
	}

	/**
	 * The organization name of the instance we're connected to, with
	 * " Sandbox" appended for sandbox organizations.
	 **/
	String getInstanceName () {
		return instanceName;
	}

	/**
	 * The base URL for HTTP access to Salesforce.com for this instance (e.g.
	 * https://na2.salesforce.com/)
	 **/
	String getBaseURL () {
		return baseUrl;
	}

	/**
	 * Return the locale for the server we're currently connected to.
	 **/
	Locale getLocale () {
		return locale;
	}

	private void logMemoryUsage () {
		final long MEGABYTE = 1024L * 1024L;

		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();

		getLogger()
		.beginGroup("MEMORY USAGE")
		.add("MAX", maxMemory / MEGABYTE)
		.add("TOTAL", totalMemory / MEGABYTE)
		.add("FREE", freeMemory / MEGABYTE)
		.add("INUSE", (totalMemory - freeMemory) / MEGABYTE)
		.endGroup()
		.log(Level.FINER, "memory");
	}

	/**
	 * Log method entry.
	 **/
	void logMethodEnter (String method, String details) {
		if (getLogger().isLoggable(Level.FINER)) {
			// Log memory usage as well
			logMemoryUsage();
		}

		// logMethodExit reads currentMethod, so an exit line names the method of the most recent
		// enter.
		currentMethod = method;
		getLogger().reset().append("WS_ENTER[" + wsCallCount + "] " + method + " # ");
		if (details != null) {
			getLogger().append(details);
		}
		getLogger().log(Level.FINE, "method");
	}

	/**
	 * Log method exit.
	 **/
	void logMethodExit (String details) {
		getLogger()
		.reset()
		.append("WS_EXIT[" + wsCallCount + "] " + currentMethod + " # ");
		if (details != null) {
			getLogger().append(details);
		}
		getLogger().log(Level.FINE, "method");
	}

	/**
	 * Formats a logging time stamp.
	 **/
	static String formatTimestamp (XMLGregorianCalendar xmlTime) {
		// The calendar is reduced to epoch milliseconds, so the formatted text does not depend on
		// the XML time zone field.
		return DateTimeAccessor.formatTimestamp(xmlTime.toGregorianCalendar().getTimeInMillis());
	}

	/**
	 * Hands the native metadata to the query result interceptor.
	 **/
	void applyNativeMetaData (SforceNativeMetaData nativeMetaData) {
		// queryResultInterceptor is created in openRequest, so this must not be called before the
		// session is opened.
		queryResultInterceptor.setTypeRegistry(nativeMetaData);
	}

	/**
	 * Apply the proxy settings given on the parameter list to the system
	 * properties.  This is a global setting and is only applied the first
	 * time a session is opened.
	 **/
	private static synchronized void applyProxySettings (PropertySource props) {
		// Proxy settings are JVM-wide system properties. They are applied once per loaded class,
		// and the synchronized static method keeps two concurrent first opens from both writing
		// them.
		if (proxyConfigured) {
			return;
		}

		String sProxyHost = props.getString("ProxyHost");
		int iProxyPort = props.getInteger("ProxyPort");
		String sProxyUser = props.getString("ProxyUser");
		char[] pProxyPassword = props.getChars("ProxyPassword");

		// An empty http.proxyHost is removed so that it is read as "no proxy" rather than as an
		// empty host name.
		if ("".equals(System.getProperty("http.proxyHost"))) {
			System.clearProperty("http.proxyHost");
		}

		if ((sProxyHost != null) && (sProxyHost.length() > 0)) {
			System.setProperty("http.proxyHost", sProxyHost);
		}

		// A port of 0 means not set and leaves any existing http.proxyPort as it is.
		if (iProxyPort != 0) {
			System.setProperty("http.proxyPort", Integer.toString(iProxyPort));
		}

		if ((sProxyUser != null) && (sProxyUser.length() > 0)) {
			System.setProperty("http.proxyUser", sProxyUser);
		}

		if ((pProxyPassword != null) && (pProxyPassword.length > 0)) {
			// The password has to become a String because system properties hold only strings.
			System.setProperty("http.proxyPassword", new String(pProxyPassword));
		}

		proxyConfigured = true;
	}

	/**
	 * Helper to get a system property in a privileged block.
	 **/
	String getSystemProperty (final String sProp) {
		try {
			return AccessController.doPrivileged(
					new PrivilegedExceptionAction <String>()
					{
						@Override
						public String run () {
							return System.getProperty(sProp);
						}
					}
					);
		} catch (PrivilegedActionException e) {
			if (getLogger().isLoggable(Level.CONFIG)) {
				getLogger().reset();
				getLogger().log(Level.CONFIG, "Unable to get system property: " + sProp);
			}

			return null;
		}
	}

	/**
	 * Looks up a bundled resource, such as the web services definition
	 * file, in a privileged block.
	 *
	 * @return		The URL for the bundled resource file.
	 **/
	URL getResourceURL (final String name) throws ApiException {
		URL url = null;

		try {
			url = (URL) AccessController.doPrivileged(
					new PrivilegedExceptionAction()
					{
						@Override
						public Object run () {
							// Class.getResource returns null when the resource is missing, so the
							// caller may receive a null URL rather than an exception.
							return getClass().getResource(name);
						}
					}
					);

		} catch (PrivilegedActionException e) {
			throw errorFactory.create(e, 10020);
		}

		return url;
	}

	/**
	 * Builds the proxy authorization policy from the connection properties.
	 * Where this gets a bit weird is that we have to check the system
	 * properties if the PropertySource value is an empty String rather
	 * than just a null.
	 *
	 * @param props		Current connection properties.
	 * @return			The policy, or null if neither a user nor a password is set.
	 **/
	ProxyAuthorizationPolicy buildProxyPolicy (PropertySource props) throws ApiException {
		// An empty string means "look at the system property". A null value means "not given" and
		// gets no fallback.
		String user = props.getString("ProxyUser");

		char[] pw = props.getChars("ProxyPassword");

		// Check the system properties if necessary to see if the user
		// or password has been overridden there.
		if ((user != null) && (user.length() == 0)) {
			String s = getSystemProperty("http.proxyUser");

			if (s != null) {
				user = s;
			}
		}

		if ((pw != null) && (pw.length == 0)) {
			String s = getSystemProperty("http.proxyPassword");

			if (s != null) {
				pw = s.toCharArray();
			}
		}

		// A policy is built only when a user or a password is non-empty. Otherwise the conduit
		// gets no proxy authorization.
		if (((user == null) || (user.length() <= 0))
				&& ((pw == null) || (pw.length <= 0))) {
			return null;
		}

		ProxyAuthorizationPolicy policy = new ProxyAuthorizationPolicy();

		policy.setUserName(user);
		policy.setPassword(pw == null ? null : new String(pw));

		return policy;
	}

	/**
	 * This method configures and opens a CXF web service connection to
	 * Salesforce.com.
	 *
	 * @throws ApiException
	 **/

	@Override
	public void openRequest (ApiContext ctx) throws ApiException {
 		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();

		String sSOAPEndpoint, sLoginUser, sLoginHost;

		boolean isSandbox = false;

		GetUserInfoResult userInfo;
		LoginResult loginResult = null;

		String sUserLocale = null;

		// Make sure we've configured the system proxy variables if need be.
		applyProxySettings(props);

		// Grab the locale for this server.  We'll refresh this each time we
		// login so that we always get the most current way of parsing
		// numbers and currencies, etc.  Note that if we can't use the
		// locale information (i.e. the resource bundles aren't available
		// for the current instance), we'll just use the default.
		boolean gotLocale = false;

		sSOAPEndpoint = null;
		sLoginUser = null;
		char[] pLoginPassword = null;
		char[] pLoginSecurityToken = null;
		sLoginHost = null;

		// Any value other than "Compress", compared without regard to case, leaves gzip off in
		// both directions.
		boolean useGzip = props.getString("WSCompressData").equalsIgnoreCase("Compress");

		// The relative name is resolved against this class's package.
		URL url = getResourceURL("partner.wsdl");

		SforceService service = new SforceService(url);
		soap = service.getSoap();
		Map<String, Object> requestContext = ((BindingProvider)soap).getRequestContext();
		// The request context key holds the endpoint address from the WSDL until login supplies
		// the instance server URL.
		sSOAPEndpoint = (String) requestContext.get("javax.xml.ws.service.endpoint.address");
		serverUrl = sSOAPEndpoint;

		// The API version is the last path segment of the endpoint address in the bundled WSDL. An
		// address ending in "/u/45.0" gives "45.0". The driver version is set from it, and the
		// OAuth path later puts it in place of "{version}".
		String apiVersion = serverUrl.substring(serverUrl.lastIndexOf('/') + 1);
		SForceDriver.setVersion(apiVersion);
		sLoginHost = props.getString("LoginHost");

		if (sLoginHost != null) {
			try {
				URL loginURL = new URL(sSOAPEndpoint);

				if (!loginURL.getHost().equals(sLoginHost)) {
					loginURL = new URL(loginURL.getProtocol(), sLoginHost, loginURL.getFile());
					sSOAPEndpoint = loginURL.toString();
					requestContext.put("javax.xml.ws.service.endpoint.address",
							sSOAPEndpoint);
				}
			} catch (MalformedURLException e) {
				throw errorFactory.create(e, 10004);
			}
		}
		Client client = ClientProxy.getClient(soap);
		HTTPConduit conduit = (HTTPConduit) client.getConduit();

		clientPolicy = conduit.getClient();

		// Proxy authentication, if configured.
		ProxyAuthorizationPolicy proxyPolicy = buildProxyPolicy(props);

		if (proxyPolicy != null) {
			conduit.setProxyAuthorization(proxyPolicy);
		}

		// Interceptors.
		List inInterceptors = client.getInInterceptors();
		List outInterceptors = client.getOutInterceptors();
		// The interceptor survives repeated openRequest calls, so native metadata handed over earlier
		// stay in effect. Each open builds a new SOAP client, so it is added to that client's list
		// once per open.
		if(queryResultInterceptor == null)
			queryResultInterceptor = new QueryResultInterceptor();
		inInterceptors.add(queryResultInterceptor);

		if (props.isEnabled("LogSOAP")) {
			inInterceptors.add(new LoggingInInterceptor());
			outInterceptors.add(new LoggingOutInterceptor());
		}

		if (useGzip) {
			inInterceptors.add(new GZIPInInterceptor());
			outInterceptors.add(new GZIPOutInterceptor());
		}
		// Timeouts are applied before login so that the login call already honours WSTimeout.
		applyTimeouts(clientPolicy, props);

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		try {
			String identityUrl = null;
			String authMethod = props.getString("authenticationMethod");
			if (authMethod.equalsIgnoreCase("UserIDPassword" )) {
				sLoginUser = props.getString("User");

				pLoginPassword = props.getChars("Password");
				pLoginSecurityToken = props.getChars("SecurityToken");
				// The SOAP login takes one password string, so the security token, when present,
				// is appended directly after the password.
				String pw = new String(pLoginPassword);

				if ((pLoginSecurityToken != null) && (pLoginSecurityToken.length != 0)) {
					pw += new String(pLoginSecurityToken);
				}

				// The count is raised before logging so that the WS_ENTER and WS_EXIT lines of one
				// call carry the same number.
				wsCallCount++;


				if (LOG) {
					logMethodEnter("LOGIN", "SOAPADDRESS: "
							+ sSOAPEndpoint + " | USERID: "
							+ sLoginUser);
				}

				// login to the SOAP interface and save the session information
				ioTracker.beginIo();
				// The login uses callOptions but no session header, since no session exists yet.
				loginResult = soap.login(sLoginUser, pw, null, callOptions);

				userInfo = loginResult.getUserInfo();
				instanceName = userInfo.getOrganizationName();

				// The sandbox flag comes from the SOAP login result here. The OAuth path has to
				// query the organization instead.
				if (loginResult.isSandbox()) {
					instanceName += " Sandbox";
				}

				sUserLocale = userInfo.getUserLocale();
				sessionId = loginResult.getSessionId();
				sSOAPEndpoint = loginResult.getServerUrl();
				metadataServerUrl = loginResult.getMetadataServerUrl();
			} else {
				String refreshToken = null, accessToken = null;

				JsonNode loginResponse = null;
				refreshToken = props.getChars("RefreshToken") == null ? null : new String(props.getChars("RefreshToken"));
				// With no refresh token, the stored access token is used directly as the session
				// ID. The userinfo call checks it and returns, in "sub", the identity URL that is
				// fetched next.
				if(refreshToken == null){

					accessToken = new String(props.getChars("AccessToken"));

					sessionId = accessToken;

					String userInfoResourceURI = "https://" + sLoginHost + "/services/oauth2/userinfo";
					//Test if access token is valid
					HttpGet getCall = new HttpGet(userInfoResourceURI);
					getCall.setHeader("access+token", accessToken);

					identityUrl = JsonUtils.getText(JsonUtils.getNode(
							ctx.execute(getCall, EndpointType.LOGIN, null, "openRequest").getJsonBody(),"sub"),null);
				}else{
					// With a refresh token, the authenticator has already logged in. Its response
					// supplies both the access token and the identity URL in "id".
					AuthContext authCtx = (AuthContext) ctx.getAuthenticator();
					loginResponse = authCtx.getLoginResponse();

					accessToken = JsonUtils.getText(JsonUtils.getNode(loginResponse,"access_token"),null);
					sessionId = accessToken;
					identityUrl = JsonUtils.getText(JsonUtils.getNode(loginResponse,"id"),null);
				}

				// Fetch the identity details of the user to find the service URLs
				HttpGet getCall = new HttpGet(identityUrl);
				// The identity document is the only source of the locale and the partner, metadata
				// and REST service URLs on this path. There is no SOAP login result here.
				JsonNode apiLoginResponse = ctx.execute(getCall, EndpointType.API, null, "openRequest").getJsonBody();
				sUserLocale = JsonUtils.getText(JsonUtils.getNode(apiLoginResponse, "locale"),null);
				// Each "{version}" template in a service URL is filled with the WSDL version taken
				// above. With version 45.0, ".../u/{version}/" becomes ".../u/45.0/".
				sSOAPEndpoint = JsonUtils.getText(JsonUtils.getNode(apiLoginResponse, "urls/partner"),null).replace("{version}", apiVersion);

				metadataServerUrl = JsonUtils.getText(JsonUtils.getNode(apiLoginResponse, "urls/metadata"),null).replace("{version}", apiVersion);

				String organizationId = JsonUtils.getText(JsonUtils.getNode(apiLoginResponse, "organization_id"),null);
				String restURL = JsonUtils.getText(JsonUtils.getNode(apiLoginResponse, "urls/rest"),null).replace("{version}", apiVersion);

				// This call sets instanceName as a side effect. It has to run before " Sandbox" is
				// appended below.
				isSandbox = isOrganizationSandbox(ctx, organizationId, restURL);
				if (getLogger().isLoggable(Level.FINE)){
					getLogger().append("instanceName is " + instanceName + " IsSandbox = " + isSandbox);
				}

				if(isSandbox){
					instanceName = instanceName + " Sandbox";
				}
			}

			// An empty locale string, or one the Locale constructor rejects, falls back to the JVM
			// default locale below.
			gotLocale = sUserLocale.length() > 0;

			if (gotLocale) {
				// Everything before the first underscore becomes the language and everything after
				// it becomes the country. "en_US" gives en/US, "fr" gives language only, and
				// "en_US_POSIX" gives country "US_POSIX".
				int iFirstUndr = sUserLocale.indexOf('_');
				boolean onlyLanguage = iFirstUndr < 0;

				try {
					if (onlyLanguage) {
						locale = new Locale(sUserLocale);
					} else {
						locale = new Locale(	sUserLocale.substring(0, iFirstUndr),
								sUserLocale.substring(iFirstUndr + 1));
					}
				} catch (Exception e) {
					gotLocale = false;
				}
			}

			// If we weren't able to find the specified locale, use the default.
			if (!gotLocale) {
				locale = Locale.getDefault();
			}

			if (getLogger().isLoggable(Level.FINER)) {
				getLogger().begin("localeInfo")
				.put("sUserLocale", sUserLocale)
				.put("language", locale.getLanguage())
				.put("country", locale.getCountry());
				getLogger().log(Level.FINER, "SfWebService.login");
			}
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (LoginFault e) {
			throw errorFactory.create(e, 10015);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, true);
		}

		// Override the endpoint address to the one returned from the login call.
		requestContext.put("javax.xml.ws.service.endpoint.address",
				sSOAPEndpoint);

		// Every later SOAP call passes this header. It must be built after the login branch has
		// set sessionId.
		sessionHeader = new SessionHeader();
		sessionHeader.setSessionId(sessionId);

		URL sfdcURL;

		try {
			sfdcURL = new URL(sSOAPEndpoint);
		} catch (MalformedURLException e) {
			throw errorFactory.create(e, 10004);
		}

		baseUrl = sfdcURL.getProtocol();
		baseUrl += "://";
		baseUrl += sfdcURL.getHost();
		baseUrl += "/";

		if (LOG) {
			logMethodExit("ENDPOINT: " + sSOAPEndpoint + " | SESSIONID: " + (sessionId == null ? "null" : "********"));
		}


	}
	/**
	 * Call the HTTP REST API of Force.com
	 * to determine whether the organization is
	 * a sandbox or a production instance.
	 * Also stores the organization name as the instance name.
	 *
	 * @param ctx
	 * @param organizationId
	 * @param restURL
	 * @return true if the organization is a sandbox
	 */
	private boolean isOrganizationSandbox(ApiContext ctx , String organizationId, String restURL) {
		// restURL is joined directly to "query/", so it must end with '/'. The organization ID
		// goes into the SOQL text as given.
		String queryURL = restURL + "query/?q=SELECT+Id,Name,IsSandbox+FROM+Organization+WHERE+Id='" + organizationId + "'";
		if (getLogger().isLoggable(Level.FINE)){
			getLogger().append("SOQL Query for getOrganizationDetails is " + queryURL);
		}
		HttpGet getCall = new HttpGet(queryURL);
		JsonNode source = ctx.execute(getCall, EndpointType.API, null, "getOrganizationDetails").getJsonBody();
		ArrayNode records = (ArrayNode) JsonUtils.getNode(source, "records");
		// Only the first record is read, because a query by Id matches at most one organization.
		instanceName = records.get(0).get("Name").asText();
		return records.get(0).get("IsSandbox").booleanValue();
	}

	@Override
	public void closeRequest(ApiContext ctx) throws ApiException {

	}

	/**
	 * Executes the specified query and returns the resulting iterator.
	 * @throws ApiException
	 **/
	@Override
	public ApiResponse select(ApiContext ctx, ApiRequest req) throws ApiException {
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		// Timeouts are reapplied on every call so that a changed WSTimeout or chunking setting
		// takes effect on the next request.
		applyTimeouts(clientPolicy, props);

		// Setup query options.
		QueryOptions qOpts = new QueryOptions();
		// WSFetchSize sets how many rows come back per query batch. Later batches are fetched with
		// queryMore.
		qOpts.setBatchSize(props.getInteger("WSFetchSize"));

		wsCallCount++;

		if (LOG) {
			logMethodEnter("QUERY", "SOQL: " + ((SfQueryBatch)req).soql);
		}

		ResultHolder holder = new ResultHolder();

		try {
			ioTracker.beginIo();
			holder.queryResult = soap.query(((SfQueryBatch)req).soql, sessionHeader,
					callOptions, qOpts, null, null, null);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (MalformedQueryFault e) {
			throw errorFactory.create(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} 
		catch(InvalidQueryLocatorFault e){
			throw errorFactory.create(e, 10021);
		}catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			QueryResult res = holder.queryResult;
			String queryLocator = res.getQueryLocator();
			int rowCount = 0;

			List <SObject> sobjects = res.getRecords();

			if (sobjects != null) {
				rowCount = sobjects.size();
			}

			logMethodExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + queryLocator);
		}

		return holder;
	}


	/**
	 * Executes the specified query, including deleted and archived rows,
	 * and returns the resulting iterator.
	 * @throws ApiException
	 **/
	ApiResponse queryAll(ApiContext ctx, ApiRequest req) throws ApiException {
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();
		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		// Setup query options.
		QueryOptions qOpts = new QueryOptions();
		qOpts.setBatchSize(props.getInteger("WSFetchSize"));

		wsCallCount++;

		if (LOG) {
			logMethodEnter("QUERYALL", "SOQL: " + ((SfQueryBatch)req).soql);
		}

		ResultHolder holder = new ResultHolder();

		try {
			ioTracker.beginIo();
			holder.queryResult = soap.queryAll(((SfQueryBatch)req).soql, sessionHeader,
					callOptions, qOpts, null);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (MalformedQueryFault e) {
			throw errorFactory.create(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		}
		catch(InvalidQueryLocatorFault e){
			throw errorFactory.create(e, 10021);
		}
		catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			QueryResult res = holder.queryResult;
			String queryLocator = res.getQueryLocator();
			int rowCount = 0;
			List <SObject> sobjects = res.getRecords();

			if (sobjects != null) {
				rowCount = sobjects.size();
			}

			logMethodExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + queryLocator);
		}

		return holder;
	}

	/**
	 * Fetches more rows for the query in progress.
	 * @throws ApiException
	 **/
	ApiResponse queryMore(ApiContext ctx, ApiRequest req) throws ApiException {
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		// Setup query options.
		QueryOptions qOpts = new QueryOptions();
		qOpts.setBatchSize(props.getInteger("WSFetchSize"));

		wsCallCount++;

		if (LOG) {
			logMethodEnter("QUERYMORE", "LOCATOR: " + ((SfQueryBatch)req).queryLocator);
		}

		ResultHolder holder = new ResultHolder();

		try {
			ioTracker.beginIo();
			holder.queryResult = soap.queryMore(((SfQueryBatch)req).queryLocator, sessionHeader,
					callOptions, qOpts, null);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		}
		catch(UnexpectedErrorFault e){
			throw errorFactory.create(e);
		}
		catch(InvalidQueryLocatorFault e){
			throw errorFactory.create(e, 10021);
		}
		catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}
		catch(MalformedQueryFault e){
			throw errorFactory.create(e, 10018);
		}

		if (LOG) {
			QueryResult res = holder.queryResult;
			String queryLocator = res.getQueryLocator();
			int rowCount = 0;
			List <SObject> sobjects = res.getRecords();

			if (sobjects != null) {
				rowCount = sobjects.size();
			}

			logMethodExit("SOBJECTS COUNT:" + rowCount + " LOCATOR: " + queryLocator);
		}

		return holder;
	}

	/**
	 * Executes a web service retrieve() call.
	 *
	 * @param props		Properties for the current connection.
	 * @param ioTracker	Used to report I/O wait times.
	 * @param fields	String of comma separated field names.
	 * @param objectName	Name of the object type to retrieve.
	 * @param ids		IDs of the rows to retrieve.
	 * @return			A list of SObject rows.
	 * @throws ApiException
	 **/
	List <SObject> retrieve (	PropertySource props,IoTracker ioTracker,
			String fields,
			String objectName,
			List<String> ids) throws ApiException {

		List <SObject> objects = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		// Setup query options.
		QueryOptions qOpts = new QueryOptions();
		qOpts.setBatchSize(props.getInteger("WSFetchSize"));

		wsCallCount++;

		if (LOG) {
			logMethodEnter("RETRIEVE", "OBJECT: " + objectName + " FIELDS: " + fields
					+ " IDs length: " + ids.size());
		}

		try {
			ioTracker.beginIo();
			objects = soap.retrieve(fields, objectName, ids, sessionHeader,
					callOptions, qOpts, null, null, null);

			// A null result is replaced by the shared emptyResults list, so the caller and the
			// exit log can always call size(). All empty retrieves return that same instance.
			if (objects == null) {
				objects = emptyResults;
			}
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (MalformedQueryFault e) {
			throw errorFactory.create(e, 10018);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			int rowCount = objects.size();
			logMethodExit("SOBJECTS COUNT: " + rowCount);
		}

		return objects;
	}

	/**
	 * Convert one or more leads.
	 *
	 * @param props		The current connection properties.
	 * @param leadConverts	List of LeadConvert instances.
	 * @return			List of LeadConvertResult instances.
	 * @throws ApiException
	 **/
	List <LeadConvertResult> convertLeads (	PropertySource props, IoTracker ioTracker,
			List <LeadConvert> leadConverts
			)
					throws ApiException
					{

		List <LeadConvertResult> results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("CONVERTLEAD", "LeadConverts length: " + leadConverts.size());
		}

		try {
			ioTracker.beginIo();
			results = soap.convertLead(leadConverts, sessionHeader, callOptions,
					null, null, null, null,
					null, null, null, null,
					null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			int rowCount = results.size();
			logMethodExit("CONVERTLEAD RESULT COUNT: " + rowCount);
		}

		return results;
	}

	/**
	 * Executes a web service describeGlobal() to fetch overall metadata
	 * about the accessible objects in the schema.
	 *
	 * @param props		The current connection properties.
	 * @return			DescribeGlobalResult instance.
	 * @throws ApiException
	 **/
	DescribeGlobalResult describeGlobal(PropertySource props, IoTracker ioTracker)
	throws ApiException {
		DescribeGlobalResult results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("DESCRIBEGLOBAL", null);
		}

		try {
			ioTracker.beginIo();
			results = soap.describeGlobal(sessionHeader,
					callOptions,
					null, null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			int rowCount = results.getSobjects().size();
			logMethodExit("OBJECTCOUNT: " + rowCount);
		}

		return results;
	}

	/**
	 * Executes a web service describeSObjects() call for the given
	 * object names.
	 *
	 * @param props		Connection properties for this connection.
	 * @param objectNames	List of String instances, one per object.
	 * @return			List of DescribeSObjectResult instances.
	 * @throws ApiException
	 **/
	List <DescribeSObjectResult> describeSObjects (	PropertySource props, IoTracker ioTracker,
			List <String> objectNames
			)
					throws ApiException
					{

		List <DescribeSObjectResult> results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			StringBuilder sb = new StringBuilder();
			final int DISPLAY_COUNT = 20;

			sb.append("OBJECTCOUNT: ");
			sb.append(objectNames.size());

			// At most 20 names are logged, but the count still shows the full size. With 25 names,
			// the log lists 20 and then ", ...".
			int count = Math.min(DISPLAY_COUNT, objectNames.size());

			sb.append(" Names: ");

			for (int i = 0; i < count; i++) {
				if (i != 0) {
					sb.append(", ");
				}

				sb.append(objectNames.get(i));
			}

			if (count < objectNames.size()) {
				sb.append(", ...");
			}

			logMethodEnter("DESCRIBESOBJECTS", sb.toString());
		}

		try {
			ioTracker.beginIo();
			results = soap.describeSObjects(objectNames,
					sessionHeader, callOptions, null, null,
					null);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			int rowCount = results.size();
			logMethodExit("Descriptions returned: " + rowCount);
		}

		return results;
	}
	/**
	 * Executes the specified batch as an insert() and returns the resulting iterator.
	 * @throws ApiException
	 **/
	@Override
	public ApiResponse insert(ApiContext ctx, ApiRequest req) throws ApiException {
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();
		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("CREATE", "ROWCOUNT: " + ((SfQueryBatch)req).sobjects.size());
		}

		ResultHolder holder = new ResultHolder();
		try {
			ioTracker.beginIo();
			holder.saveResults = soap.create(((SfQueryBatch)req).sobjects, sessionHeader, callOptions,
					null, null, null, null,
					null, null, null, null, null,
					null, null, null, null);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			logMethodExit(null);
		}

		return holder;
	}
	/**
	 * Executes the specified batch as an upsert() and returns the resulting iterator.
	 * @throws ApiException
	 **/
	ApiResponse upsert( ApiContext ctx, ApiRequest req)
	throws ApiException
	{
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("UPSERT", "EXTERNAL ID: " + ((SfQueryBatch)req).externalIdFieldName
					+ " ROWCOUNT: " + ((SfQueryBatch)req).sobjects.size());
		}

		ResultHolder holder = new ResultHolder();
		try {
			ioTracker.beginIo();
			holder.upsertResults = soap.upsert(((SfQueryBatch)req).externalIdFieldName, ((SfQueryBatch)req).sobjects,
					sessionHeader,
					callOptions, null, null, null,
					null, null, null, null, null,
					null, null, null, null,
					null, null);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			logMethodExit(null);
		}

		return holder;
	}

	/**
	 * Executes a web service update() call.
	 * @throws ApiException
	 **/
	@Override
	public ApiResponse update( ApiContext ctx, ApiRequest req) throws ApiException
	{
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		// Update and insert both fill saveResults. Upsert fills upsertResults and delete fills
		// deleteResults, so each caller reads the field that matches its operation.
		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("UPDATE", "ROWCOUNT: " + ((SfQueryBatch)req).sobjects.size());
		}
		ResultHolder holder = new ResultHolder();
		try {
			ioTracker.beginIo();
			holder.saveResults = soap.update(((SfQueryBatch)req).sobjects, sessionHeader, callOptions,
					null, null, null, null,
					null, null, null, null, null,
					null, null, null, null, null);
		} catch (InvalidIdFault e) {
			throw errorFactory.create(e, 10016);
		} catch (InvalidFieldFault e) {
			throw errorFactory.create(e, 10017);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			logMethodExit(null);
		}

		return holder;
	}

	/**
	 * Executes a web service delete() call.
	 * @throws ApiException
	 **/
	@Override
	public ApiResponse delete( ApiContext ctx,ApiRequest req)
	throws ApiException
	{
		PropertySource props = ctx.getProperties();
		IoTracker ioTracker = ctx.getIoTracker();
		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("DELETE", "ROWCOUNT: " + ((SfQueryBatch)req).ids.size());
		}

		ResultHolder holder = new ResultHolder();

		try {
			ioTracker.beginIo();
			holder.deleteResults = soap.delete(((SfQueryBatch)req).ids, sessionHeader,
					callOptions, null, null, null,
					null, null, null, null, null,
					null, null, null, null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			logMethodExit(null);
		}

		return holder;
	}

	/**
	 * Executes a web service getServerTimestamp() call.
	 *
	 * @param props		Connection properties for this session.
	 * @return			Server side timestamp.
	 * @throws ApiException
	 **/
	GetServerTimestampResult getServerTimestamp(PropertySource props, IoTracker ioTracker)
	throws ApiException
	{
		GetServerTimestampResult results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("GETSERVERTIMESTAMP", null);
		}

		try {
			ioTracker.beginIo();
			results = soap.getServerTimestamp(sessionHeader, callOptions,
					null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (WebServiceException e) {
			throw errorFactory.create(e, false);
		}

		if (LOG) {
			XMLGregorianCalendar xmlTime = results.getTimestamp();
			String timeLog = formatTimestamp(xmlTime);
			logMethodExit("TIMESTAMP: " + timeLog);
		}

		return results;
	}

	/**
	 * Executes a web service getUpdated() call.
	 *
	 * @param objectName	Name of the object type in the supply date range
	 *						we want a list of changed IDs for.
	 * @param start			Start of the Calendar date range.
	 * @param end			End of the Calendar date range.
	 * @param props			Connection properties for this session.
	 * @return				GetUpdatedResult instance.
	 * @throws ApiException
	 **/
	GetUpdatedResult getUpdated (  String objectName,
			XMLGregorianCalendar start,
			XMLGregorianCalendar end,
			PropertySource props, IoTracker ioTracker
			)
					throws ApiException
					{
		GetUpdatedResult results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			String startTime = formatTimestamp(start);
			String endTime = formatTimestamp(end);
			logMethodEnter("GETUPDATED", "OBJECT TYPE: " + objectName
					+ " START DATE: " + startTime
					+ " END DATE: " + endTime);
		}

		try {
			ioTracker.beginIo();
			results = soap.getUpdated(objectName, start, end, sessionHeader,
					callOptions, null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		}

		if (LOG) {
			int rowCount = results.getIds().size();
			XMLGregorianCalendar latestDate = results.getLatestDateCovered();
			String latestTime = formatTimestamp(latestDate);
			logMethodExit("ID COUNT: " + rowCount + " LATEST DATE COVERED: " + latestTime);
		}

		return results;
	}

	/**
	 * Executes a web service getDeleted() call.
	 *
	 * @param objectName	Name of the object type in the supply date range
	 *						we want a list of deleted IDs for.
	 * @param start			Start of the Calendar date range.
	 * @param end			End of the Calendar date range.
	 * @param props			The current connection properties.
	 * @return				GetDeletedResult instance.
	 * @throws ApiException
	 **/
	GetDeletedResult getDeleted( String objectName, XMLGregorianCalendar start,
			XMLGregorianCalendar end, PropertySource props, IoTracker ioTracker)
	throws ApiException
	{
		GetDeletedResult results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			String startTime = formatTimestamp(start);
			String endTime = formatTimestamp(end);
			logMethodEnter("GETDELETED", "OBJECT TYPE: " + objectName
					+ " START DATE: " + startTime
					+ " END DATE: " + endTime);
		}

		try {
			ioTracker.beginIo();
			results = soap.getDeleted(objectName, start, end, sessionHeader,
					callOptions, null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		} catch (InvalidSObjectFault e) {
			throw errorFactory.create(e, 10019);
		}

		if (LOG) {
			int rowCount = results.getDeletedRecords().size();
			XMLGregorianCalendar latestDate = results.getLatestDateCovered();
			String latestTime = formatTimestamp(latestDate);
			XMLGregorianCalendar earliestDate = results.getEarliestDateAvailable();
			String earliestTime = formatTimestamp(earliestDate);
			logMethodExit("DELETED ROW COUNT: " + rowCount
					+ " LATEST DATE COVERED: " + latestTime
					+ " EARLIEST DATE AVAILABLE: " + earliestTime);
		}

		return results;
	}

	/**
	 * Executes a web service emptyRecyleBin() call.
	 *
	 * @param objectIDs		A list of IDs for the web service to remove from the recycle bin.
	 * @param props			The current connection properties.
	 * @return				List of EmptyRecycleBinResult instances.
	 * @throws ApiException
	 **/
	List<EmptyRecycleBinResult> emptyRecycleBin(ArrayList<String> objectIDs, PropertySource props, IoTracker ioTracker)
	throws ApiException {
		List <EmptyRecycleBinResult> results = null;

		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);

		applyTimeouts(clientPolicy, props);

		wsCallCount++;

		if (LOG) {
			logMethodEnter("EMPTYRECYLEBIN", "IDS: " + objectIDs);
		}
		try {
			ioTracker.beginIo();
			results = soap.emptyRecycleBin(objectIDs, sessionHeader, callOptions,
					null);
		} catch (UnexpectedErrorFault e) {
			throw errorFactory.create(e);
		}

		if (LOG) {
			int rowCount = results.size();
			logMethodExit("EMPTIED ROW COUNT: " + rowCount);
		}

		return results;
	}

	/**
	 * Execute an HTTP GET call using the current HTTP client and handler
	 * provide to process the response.
	 *
	 * <p>The connection is released in all cases, also when the response
	 * carries an error code, so that the HTTP client can reuse it.
	 *
	 * @param handler	Response handler to use for the current GET request.
	 * @param props		Current connection properties.
	 * @throws ApiException
	 **/
	void doHttpGet (SfResponseHandler handler, PropertySource props) throws ApiException {
		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);
		final boolean LOGDATA = getLogger().isLoggable(Level.FINEST);

		// REST URLs are resolved against baseUrl, so openRequest must have run first.
		String url = handler.getURL(baseUrl);
		String typeName = handler.getTypeName();

		if (LOG) {
			if (getLogger().isLoggable(Level.FINER)) {
				// Log memory usage as well
				logMemoryUsage();
			}

			getLogger()
			.trace(Level.FINE, "SfWebServiceSession.doHttpGet",  "REST " + typeName + ": " + url);
		}

		HttpGet get = null;
		InputStream is = null;
		try {
			get = new HttpGet(url);
			String cook = "sid=" + sessionId;
			// Depending on whether we're getting meta-data or regular data, we have to send the session ID
			// in either a cookie or a header.
			if (handler.isGetRequest()) {
				// The handler decides whether the session ID goes in an "sid" cookie or in the
				// X-SFDC-Session header.
				get.setHeader("Cookie", cook);
			}
			else {
				get.setHeader("X-SFDC-Session", sessionId);
			}

			// The count is raised before execute, so requests that fail with an IOException are
			// counted too.
			incrementHttpCount();
			CloseableHttpResponse response = httpClient.execute(get);
			if (LOG) {
				getLogger()
				.trace(Level.FINE, "SfWebServiceSession.doHttpGet", "REST " + typeName + " RETURNED: " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
			}
			is = response.getEntity().getContent();

			// Response logging handling.
			if (LOGDATA) {
				// If we can, log the content type.
				Header ct = response.getFirstHeader("Content-Type");

				if (ct != null) {
					getLogger()
					.trace(
							Level.FINEST,
							"SfWebServiceSession.doHttpGet",
							"REPORT " + typeName + " RESPONSE CONTENT TYPE: "
									+ ct.getValue()
							);
				}

				// At FINEST the whole body is read into memory so it can be logged. It is then
				// replayed to the handler from the buffered bytes, since the network stream cannot
				// be read twice.
				ByteArrayOutputStream bo = new ByteArrayOutputStream();

				byte[] buff = new byte[8000];
				int c;

				while ((c = is.read(buff)) != -1) {
					bo.write(buff, 0, c);
				}

				byte[] outb = bo.toByteArray();

				// The body is decoded as UTF-8 only for the log text. The handler still receives
				// the raw bytes.
				String s = new String(outb, "UTF-8");

				getLogger()
				.reset()
				.put("REPORT", typeName)
				.put("RESPONSE", s);
				getLogger().log(
						Level.FINEST,
						"SfWebServiceSession.doHttpGet"
						);

				// The original stream has been read, so hand on the buffered content.
				is = new ByteArrayInputStream(outb);
			} else {
				is = response.getEntity().getContent();
			}

			// Check the status before handing the InputStream to the response parser.
			int statusCode = response.getStatusLine().getStatusCode();
			// GET accepts only status 200. Any other code is turned into the handler's error,
			// built from the body.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw handler.buildError(response.getStatusLine().getStatusCode(), is);
			}
			if (is != null) {
				handler.processResponse(is);
				is.close();
			}
		} catch (IOException e) {
			// If we got an I/O Exception then pass it along as a network error.
			throw errorFactory.createNetworkError(e);
		} finally {
			// The connection is released on success, on an error status and on an IOException
			// alike, so the pooled HTTP client can reuse it.
			if (get != null) {
				// This is where the connection is freed.
				get.releaseConnection();
			}
		}
	}

	/**
	 * Execute an HTTP POST call using the current HTTP client and handler provide to process the response.
	 * 
	 * @param handler    Response handler to use for the current POST request.
	 * @param props		 Current connection properties.
	 * 
	 * @throws ApiException
	 */
	void doHttpPost(SfPostHandler handler, PropertySource props) throws ApiException {
		// Trace switch.
		final boolean LOG = getLogger().isLoggable(Level.FINE);
		final boolean LOGDATA = getLogger().isLoggable(Level.FINEST);

		String url = handler.getURL(baseUrl);
		String typeName = handler.getTypeName();

		if (LOG) {
			if (getLogger().isLoggable(Level.FINER)) {
				// Log memory usage as well
				logMemoryUsage();
			}

			getLogger().reset();
			getLogger().log(Level.FINE, "HTTP POST " + typeName + ": " + url);
		}

		HttpPost post = null;
		InputStream is = null;
		try {
			post = new HttpPost(url);

			String cook = "sid=" + sessionId;

			// Depending on whether we're getting meta-data or regular data, we have to send the session ID
			// in either a cookie or a header.
			if (handler.isGetRequest()) {
				post.setHeader("Cookie", cook);
			}
			else {
				post.setHeader("X-SFDC-Session", sessionId);
			}

			// The handler configures the request after the session header or cookie has been set.
			handler.configurePost(post);

			incrementHttpCount();
			CloseableHttpResponse response = httpClient.execute(post);

			if (LOG) {
				getLogger().log( Level.FINE, 
						"HTTP POST " + typeName + " RETURNED: " + response.getStatusLine().getStatusCode() + " "
								+ response.getStatusLine().getReasonPhrase()
						);
			}

			is = response.getEntity().getContent();

			// Response logging handling.
			if (LOGDATA) {
				// If we can, log the content type.
				Header ct = response.getFirstHeader("Content-Type");

				if (ct != null) {
					getLogger().log(Level.FINEST, "REPORT " + typeName + " RESPONSE CONTENT TYPE: " + ct.getValue());
				}

				ByteArrayOutputStream bo = new ByteArrayOutputStream();

				byte[] buff = new byte[8000];
				int c;

				while ((c = is.read(buff)) != -1) {
					bo.write(buff, 0, c);
				}

				byte[] outb = bo.toByteArray();

				String s = new String(outb, "UTF-8");

				getLogger().log(Level.FINEST, "HTTP POST " + typeName + "  RESPONSE: \n" + s);

				// The original stream has been read, so hand on the buffered content.
				is = new ByteArrayInputStream(outb);
			} else {
				is = response.getEntity().getContent();
			}

			// Check the status before handing the InputStream to the response parser.
			int statusCode = response.getStatusLine().getStatusCode();
			// POST accepts 200 through 202. For example, 201 and 202 go on to processResponse,
			// while 204 is treated as an error.
			if (statusCode < HttpURLConnection.HTTP_OK || statusCode > HttpURLConnection.HTTP_ACCEPTED) {
				throw handler.buildError(response.getStatusLine().getStatusCode(), is);
			}

			if (is != null) {
				handler.processResponse(is);
				is.close();
			}
		} catch (IOException e) {
			// If we got an I/O Exception then pass it along as a network error.
			throw errorFactory.createNetworkError(e);
		} finally {
			if (post != null) {
				// This is where the connection is freed.
				post.releaseConnection();
			}
		}
	}

	boolean usingProxy () {
		boolean usingProxy;

		try {
			usingProxy =
					AccessController
					.doPrivileged(
							new PrivilegedExceptionAction <Boolean>()
							{

								@Override
								public Boolean run () throws IOException {
									// A proxy counts as in use only when both host and port are
									// non-empty. The "" defaults keep a missing property from
									// being null.
									return System.getProperty("http.proxyHost", "").length() > 0
											&& System.getProperty("http.proxyPort", "").length() > 0;
								}
							}
							)
							.booleanValue();
		} catch (PrivilegedActionException e) {
			// If the privileged read is refused, the session behaves as if no proxy were set.
			usingProxy = false;
		}

		return usingProxy;
	}

	// ==================== Private Methods =========================

	/**
	 * Applies the timeout and chunking settings of the given property
	 * source to the given policy.
	 *
	 * @param clientPolicy		The policy to update.
	 * @param props				The current connection properties.
	 **/
	private void applyTimeouts (HTTPClientPolicy clientPolicy, PropertySource props) {
		final long mult = 1000L;

		int iSeconds;
		long millis;

		// And the actual timeout for the web service calls.
		iSeconds = props.getInteger("WSTimeout").intValue();
		// The product is computed in long because mult is a long, so a large WSTimeout cannot
		// overflow int before the multiply. For example, a WSTimeout of 60 gives 60000 ms, and
		// that one value is used for both the receive and the connection timeout.
		millis = iSeconds * mult;
		clientPolicy.setReceiveTimeout(millis);
		clientPolicy.setConnectionTimeout(millis);

		// Chuck the chunking?
		if (props.isDisabled("EnableHTTPChunking")) {
			// Chunking is only ever switched off here and never back on. Since the same
			// clientPolicy is reused for every call, once it is disabled it stays disabled for the
			// rest of the session.
			clientPolicy.setAllowChunking(false);
		}
	}


}
