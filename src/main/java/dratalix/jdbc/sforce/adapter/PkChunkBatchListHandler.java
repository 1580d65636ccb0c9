package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.client.methods.HttpGet;
import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.core.AdapterLogger;
import dratalix.phoenix6_00_1327.api.core.ApiResponse;
import dratalix.phoenix6_00_1327.api.core.ContentFormat;
import dratalix.phoenix6_00_1327.api.core.EndpointType;

/**
 * This class is not used to perform a post or handle the response.
 * This class is used to get list of Batches for a jobId and
 * is used when PkChunking is enabled 
 * 
 */
public class PkChunkBatchListHandler  extends SfResponseHandler {

	/**
	 * Batch whose job the listed batches are part of 
	 */
	private final BulkBatch job;

	/** Adapter logger to employ */
	private final AdapterLogger log;

	/**
	 * Creates a new instance.
	 * @param session
	 * @param job 
	 */
	PkChunkBatchListHandler(SalesforceSession session, BulkBatch job) {
		super(session);
		this.job = job;
		this.log = session.logger;
	}

	@Override
	String getTypeName() {
		return "BULK PKCHUNKING BATCH RESULT";
	}

	@Override
	String getURL(String pkgURL) throws ApiException {
		BulkJob activeJob = job.getJob();
		StringBuilder builder = new StringBuilder();
		builder.append(pkgURL);
		builder.append("services/async/");
		builder.append(session.getContext().getVersion());
		builder.append("/job/");
		builder.append(activeJob.getIdentifier());
		builder.append("/batch");
				
		String url = builder.toString();
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "URL for PkChunk batch  = " + url);
		}
		return url;
	}

	@Override
	void processResponse(InputStream stream) throws ApiException {
		// No implementation is needed since we are not POSTing
	}

	
	/**
	 * The first event after the document start must be the batchInfoList start element; otherwise
	 * require throws XMLStreamException.
	 */
	void parseBatchList(XMLStreamReader parser, ArrayList<BulkBatch> batches) throws XMLStreamException {

		int event = parser.next();	
		parser.require(XMLStreamConstants.START_ELEMENT, null, "batchInfoList");

		// Every START_ELEMENT seen here, including the root, starts one batch. The nested call
		// reads child elements up to the next END_ELEMENT, which closes a batchInfo.
		while (event != XMLStreamConstants.END_DOCUMENT) {
			if (event == XMLStreamConstants.START_ELEMENT) {
				parsePkChunkBatch(parser,batches);
			}
			event = parser.next();
		}
		// Closing the StAX reader does not close the underlying input stream.
		parser.close();
	}

	/**
	 * Parses a batch entry from the stream and adds it to the list
	 * unless it was not processed.
	 *@throws XMLStreamException
	 */
	private void  parsePkChunkBatch(XMLStreamReader parser , ArrayList<BulkBatch> batches) throws XMLStreamException {

		int event = parser.next();
		String localName;
		// The trailing Z is matched as a literal, so the format is set to UTC. SimpleDateFormat is
		// not thread-safe, so each call creates its own.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		BulkBatch batch = new BulkBatch(job.getJob());
		
		while (event != XMLStreamConstants.END_ELEMENT) {
			if (event == XMLStreamConstants.START_ELEMENT) {
				localName = parser.getLocalName();

				if (localName.compareTo("id") == 0) {
					batch.setId(parser.getElementText());
				} else if (localName.compareTo("jobId") == 0) {
					batch.setJobId(parser.getElementText());
				} else if (localName.compareTo("state") == 0) {
					batch.setState(BatchState.fromValue(parser.getElementText()));
				} else if (localName.compareTo("stateMessage") == 0) {
					batch.setStateMessage(parser.getElementText());
				} else if (localName.compareTo("createdDate") == 0) {
					// An unparseable date leaves the field unset. The integer counts below are not
					// guarded, so a bad number throws NumberFormatException.
					try {
						batch.setCreatedDate(df.parse(parser.getElementText()));
					} catch (ParseException e) {
						// ignore
					}
				} else if (localName.compareTo("systemModstamp") == 0) {
					try {
						batch.setSystemModstamp(df.parse(parser.getElementText()));
					} catch (ParseException e) {
						// ignore
					}
				} else if (localName.compareTo("numberRecordsProcessed") == 0) {
					batch.setRecordsProcessed(Integer.parseInt(parser.getElementText()));
				} else if (localName.compareTo("numberRecordsFailed") == 0) {
					batch.setRecordsFailed(Integer.parseInt(parser.getElementText()));
				} else if (localName.compareTo("totalProcessingTime") == 0) {				
					batch.setTotalProcessingTime(parser.getElementText());
				} else if (localName.compareTo("apiActiveProcessingTime") == 0) {
					batch.setApiActiveProcessingTime(parser.getElementText());
				} else if (localName.compareTo("apexProcessingTime") == 0) {
					batch.setApexProcessingTime(parser.getElementText());
				}

			}
			event = parser.next();
		}
		
		//If the state is NOTPROCESSED , do not need to get data out of it
		//since we will not using this batch
		if (batch.getState() != BatchState.NOTPROCESSED){
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Current state of PkChunk batch is  " + batch.getState());
			}
			// A batch with no state element has a null state and is still added.
			batches.add(batch);
		}
	}
	
	/**
	 * Batches are appended to the caller's list; the list is not cleared first.
	 */
	public void fetchBatchList(ArrayList<BulkBatch> batches)
	{
		// The client's lock is held for the whole exchange, so the session header, the session
		// check and the request are not interleaved with other users of the same client.
		synchronized ( session.getClient() )
		{
			String baseURL = session.getClient().getBaseURL();
			String url = getURL(baseURL);
			if (session.logger.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "URL invoked for the batch = " + url);
			} 
			HttpGet get = new HttpGet(url);
			session.getClient().ensureSession();
			// Read after the session check, which may renew the session id.
			get.setHeader("X-SFDC-Session", session.getClient().sessionId);
			
			ApiResponse response = session.executeRequest(get, EndpointType.SELECT, null, ContentFormat.STREAM_XML, "SfHandleGetBulkPkBatchResult.getBatchList");
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "HTTP status code = " + response.getStatusCode());
			}
			try {
				// STREAM_XML makes the response available as a StAX reader. Parse errors are
				// wrapped as ApiException.
				parseBatchList(response.getStream(), batches);
			} catch (XMLStreamException e) {
				throw ApiErrors.wrap(e);
			}
		}
	}
}
