package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class ReadMetadata
{
  protected String type;
  protected List<String> fullNames;
}
