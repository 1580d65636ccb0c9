/*
 * Names one metadata type, which code can set only through setType.
 */
package com.sforce.soap._2006._04.metadata;

public class ListMetadataQuery
{
  protected String type;

  public void setType(String value)
  {
    type = value;
  }
}
