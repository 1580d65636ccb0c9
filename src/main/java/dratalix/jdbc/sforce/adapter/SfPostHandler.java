package dratalix.jdbc.sforce.adapter;

import org.apache.http.client.methods.HttpPost;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * Adds configurePost, which sets the body and headers of the POST request.
 */
abstract class SfPostHandler extends SfResponseHandler {

	static String footprint = "$Revision$";

	SfPostHandler(SalesforceSession session){
		super(session);
	}
	/**
	 * Configures the POST with the request content and headers.
	 * 
	 * @param post POST method
	 * @throws ApiException 
	 */
	abstract void configurePost(HttpPost post) throws ApiException ;

}
