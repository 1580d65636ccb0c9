/*
 * Header carrying batchSize for the query calls; a null Integer leaves batchSize out.
 */
package com.sforce.soap.partner;

public class QueryOptions
{
  protected Integer batchSize;

  public void setBatchSize(Integer value)
  {
    batchSize = value;
  }
}
