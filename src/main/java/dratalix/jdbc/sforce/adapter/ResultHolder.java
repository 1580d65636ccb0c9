/*
 * A plain holder for the partner API response to one call: a query result, or the per-record lists
 * of save, upsert or delete. Its fields are package-visible and set directly.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.List;

import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.UpsertResult;

import dratalix.phoenix6_00_1327.api.ApiResponse;

/**
 * The result of one SOAP call; only the field of the call made is set.
 */
class ResultHolder implements ApiResponse {
	QueryResult queryResult;
	List<SaveResult> saveResults;
	List<UpsertResult> upsertResults;
	List<DeleteResult> deleteResults;
}
