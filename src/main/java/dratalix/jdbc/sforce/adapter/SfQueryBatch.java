package dratalix.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import java.util.List;

import dratalix.phoenix6_00_1327.api.ApiRequest;

/**
 * Holds the state of one query batch.
 */
public class SfQueryBatch implements ApiRequest {

  /**
   * The batch ID.
   */

  String batchId;

  /**
   * The query locator we got in the response, if any.
   */

  String queryLocator;

  /**
   * SObjects that went into this batch.
   */

  List<SObject> sobjects;

  /**
   * The URL of the next records, if any.
   */
  String nextUrl;

  /**
   * Like the other fields, package-private and set directly by the code that builds the batch.
   */
  List<String> fieldNames;
}
