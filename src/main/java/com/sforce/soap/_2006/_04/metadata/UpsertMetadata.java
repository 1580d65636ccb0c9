package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class UpsertMetadata
{
  protected List<Metadata> metadata;
}
