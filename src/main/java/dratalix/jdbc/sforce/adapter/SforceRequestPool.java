/*
 * Hands out a new SfWebServiceSession for every request, passing the context straight in; no
 * session is kept or shared between requests.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.RequestPool;
import dratalix.phoenix6_00_1327.api.WebServiceBase;

/**
 * Gives each context its own web-service session.
 */
public class SforceRequestPool implements RequestPool
{
	@Override
	public WebServiceBase getRequest(ApiContext context) throws ApiException
	{
		return new SfWebServiceSession(context);
	}
}
