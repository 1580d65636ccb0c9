package com.sforce.soap._2006._04.metadata;

public class RenameMetadata
{
  protected String type;
  protected String oldFullName;
  protected String newFullName;
}
