package dratalix.jdbc.sforce.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * Base class for one request type. Subclasses supply the URL, a type name, whether the request is
 * a GET, and how the response body is consumed.
 */
abstract class SfResponseHandler {

	static String footprint = "$Revision$";

	protected final SalesforceSession session;
	protected final ErrorFactory errorFactory;
	protected boolean getRequest;
	
	SfResponseHandler(SalesforceSession session){
		this.session = session;
		// This assumes the session's error factory is this adapter's ErrorFactory; any other type
		// fails here with ClassCastException.
		this.errorFactory = (ErrorFactory) session.getErrorFactory();
	}
	
	/**
	 * Builds the request URL for this handler from the given base URL.
	 * 
	 * @param pkgURL base URL
	 * @return request URL
	 */
	abstract String getURL(String pkgURL) throws ApiException;

	boolean isGetRequest() {
		return getRequest;
	}
	
	abstract String getTypeName();

	/**
	 * Processes the stream returned by the response.
	 *  
	 * @param stream response content
	 * @throws ApiException 
	 */
	abstract void processResponse(InputStream stream) throws ApiException;
		  
	/**
	 * The stream may be null. Otherwise it is closed here, with close failures ignored, before the
	 * error is built.
	 */
	ApiException buildError (int errorCode, InputStream stream) {
		if (stream != null) {
			try { stream.close(); } catch (IOException ignore) {}
		}
		return errorFactory.newError(errorCode);
	}
	
	/**
	 * Parses the data in a comma-delimited file that is returned by the
	 * server.
	 * 
	 * @param stream data stream returns by the server
	 * @return a result set containing the data
	 * @throws ApiException in case of an IO error reading the data or a non-CSV response
	 */
	InMemoryResultSet parseCsvResponse(InputStream stream) throws ApiException {
		InputStreamReader in = null;
		BufferedReader buff_in = null;
		BulkResultReader reader = new BulkResultReader(errorFactory);
		try {
			in = new InputStreamReader(stream,"UTF-8");
			buff_in = new BufferedReader(in);
			// This consumes the first character. A CSV body starts with a quote, so
			// BulkResultReader gets the stream positioned just after it.
			int head = buff_in.read();
			if (head == '"') {
				InMemoryResultSet result = reader.readResults(buff_in);
				buff_in.close();
				buff_in = null;
				return result;
			} else {
				String line = buff_in.readLine();
				while (line != null) {
					// The whole non-CSV body is scanned. A body that mentions the login URL raises
					// 9512; any other raises 9055.
					if (line.indexOf("https://login.salesforce.com") != -1) {
						throw errorFactory.newSfError(9512);
					}
					line = buff_in.readLine();
				}
				// not a csv response, so throw an error
				errorFactory.logger.entry()
				.message("Report did not return a CSV response")
				.param("First character", Character.valueOf((char) head))
				.log(Level.CONFIG, "SfHandleGet.processResponseAsCsvReport");
				throw errorFactory.newSfError(9055);
			}
			
		} catch (IOException io) {
			throw ApiErrors.wrap(io);
		} finally {
			// buff_in is set to null after a normal close, so this only closes on error paths.
			// Closing it also closes the wrapped reader and stream.
			try {if (buff_in != null ) {buff_in.close();}}catch (IOException ignore) {}
		}
	}

}
