package com.sforce.soap._2006._04.metadata;

public class ListMetadataQuery
{
  protected String folder;
  protected String type;

  public void setFolder(String value)
  {
    folder = value;
  }

  public void setType(String value)
  {
    type = value;
  }
}
