/*
 * Wraps a Metadata API port for one web service session. init must run first: it builds the port
 * from the bundled WSDL, keeps the HTTP client policy of its conduit, and applies proxy
 * authorization from the session properties. Every operation goes through call, which sets
 * timeouts and chunking from the given properties and points the port at the session's current
 * metadata URL. call then counts the request, starts I/O tracking and maps a WebServiceException
 * to an ApiException. Each request carries a fresh SessionHeader and the shared CallOptions with
 * the client id.
 */
package dratalix.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.CallOptions;
import com.sforce.soap._2006._04.metadata.DeleteResult;
import com.sforce.soap._2006._04.metadata.FileProperties;
import com.sforce.soap._2006._04.metadata.ListMetadataQuery;
import com.sforce.soap._2006._04.metadata.Metadata;
import com.sforce.soap._2006._04.metadata.MetadataPortType;
import com.sforce.soap._2006._04.metadata.MetadataService;
import com.sforce.soap._2006._04.metadata.ReadResult;
import com.sforce.soap._2006._04.metadata.SaveResult;
import com.sforce.soap._2006._04.metadata.SessionHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.io.IoTracker;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

/**
 * Metadata API client of a web service session: a metadata port on the session's metadata server
 * URL and session id, with the proxy and timeout settings of the partner port.
 */
class MetadataHandler {

	/** Components per create, read, update or delete call. */
	private static final int MAX_BATCH_SIZE = 10;

	private final SfWebServiceSession client;
	/**
	 * Shared by every request; its client id is set once in the constructor.
	 */
	private final CallOptions callOptions = new CallOptions();
	private SalesforceSession session;
	/**
	 * Null until init, and every operation dereferences port and clientPolicy, so init must come
	 * before any call.
	 */
	private MetadataPortType port;
	/**
	 * The conduit's own policy object; call changes it on each request, and the settings persist
	 * on this port between requests.
	 */
	private HTTPClientPolicy clientPolicy;

	MetadataHandler(SfWebServiceSession client) {
		this.client = client;
		callOptions.setClient(SfWebServiceSession.CLIENT_ID);
	}

	void init(SalesforceSession session) throws ApiException {
		this.session = session;
		port = new MetadataService(client.getResourceURL("metadata.wsdl")).getMetadata();
		HTTPConduit conduit = (HTTPConduit) ClientProxy.getClient(port).getConduit();
		clientPolicy = conduit.getClient();
		// When no proxy policy is built, the conduit keeps its default proxy authorization.
		ProxyAuthorizationPolicy proxyPolicy = client.buildProxyPolicy(session.getProperties());
		if (proxyPolicy != null) {
			conduit.setProxyAuthorization(proxyPolicy);
		}
	}

	int getMaxBatchSize() {
		return MAX_BATCH_SIZE;
	}

	String getNamespacePrefix() throws ApiException {
		// Unlike the other operations, this takes properties, tracker and API version from the
		// session itself.
		return call(session.getProperties(), session.getIoTracker(),
				() -> port.describeMetadata(asOfVersion(session.getContext().getVersion()), header(), callOptions))
				.getOrganizationNamespace();
	}

	List<FileProperties> listMetadata(String type, String version, PropertySource props, IoTracker tracker) throws ApiException {
		ListMetadataQuery query = new ListMetadataQuery();
		query.setType(type);
		// Only one query is sent, so the result lists components of this one type.
		return call(props, tracker,
				() -> port.listMetadata(Collections.singletonList(query), asOfVersion(version), header(), callOptions));
	}

	List<SaveResult> createMetadata(List<? extends Metadata> metadata, PropertySource props, IoTracker tracker) throws ApiException {
		// Copied into a new ArrayList<Metadata> because a List<? extends Metadata> cannot be
		// passed where List<Metadata> is required.
		return call(props, tracker, () -> port.createMetadata(new ArrayList<Metadata>(metadata), header(), callOptions, null));
	}

	ReadResult readMetadata(String type, List<String> fullNames, PropertySource props, IoTracker tracker) throws ApiException {
		return call(props, tracker, () -> port.readMetadata(type, fullNames, header(), callOptions));
	}

	List<SaveResult> updateMetadata(List<Metadata> metadata, PropertySource props, IoTracker tracker) throws ApiException {
		return call(props, tracker, () -> port.updateMetadata(metadata, header(), callOptions, null));
	}

	List<DeleteResult> deleteMetadata(String type, List<String> fullNames, PropertySource props, IoTracker tracker) throws ApiException {
		return call(props, tracker, () -> port.deleteMetadata(type, fullNames, header(), callOptions, null));
	}

	private static double asOfVersion(String version) {
		// A version such as "45.0" becomes 45.0; non-numeric text throws NumberFormatException
		// rather than ApiException.
		return Double.parseDouble(version);
	}

	private SessionHeader header() {
		SessionHeader header = new SessionHeader();
		// The session id is read for each request, so a renewed id is picked up.
		header.setSessionId(client.sessionId);
		return header;
	}

	/**
	 * The session id and server URL are read on every call, since a failover login renews them.
	 */
	private <T> T call(PropertySource props, IoTracker tracker, Supplier<T> operation) throws ApiException {
		// WSTimeout is in seconds, so 30 gives 30000 ms for both the receive and the connection
		// timeout.
		long millis = props.getInteger("WSTimeout").intValue() * 1000L;
		clientPolicy.setReceiveTimeout(millis);
		clientPolicy.setConnectionTimeout(millis);
		// Chunking is only ever switched off here and never back on, so it stays off for this port
		// afterwards.
		if (props.isDisabled("EnableHTTPChunking")) {
			clientPolicy.setAllowChunking(false);
		}
		((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, client.metadataServerUrl);
		// Counted before the request is sent, so failed requests are counted too.
		client.wsCallCount++;
		try {
			tracker.beginIo();
			return operation.get();
		} catch (WebServiceException e) {
			// Only WebServiceException is mapped; other runtime exceptions from the port pass
			// through unchanged.
			throw client.errorFactory.create(e, false);
		}
	}
}
