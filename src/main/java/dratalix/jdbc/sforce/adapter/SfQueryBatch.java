package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import java.util.List;

import dratalix.phoenix6_00_1327.api.ApiRequest;

/**
 * Holds the state of one query batch.
 */
public class SfQueryBatch implements ApiRequest {

  /**
   * The SOQL text of a query or queryAll call.
   */

  String soql;

  /**
   * The query locator we got in the response, if any.
   */

  String queryLocator;

  /**
   * SObjects that went into this batch.
   */

  List<SObject> sobjects;

  /**
   * The external ID field of an upsert call.
   */
  String externalIdFieldName;

  /**
   * The ids of the records that a delete call removes.
   */
  List<String> ids;
}
