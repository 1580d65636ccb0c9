package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class UpsertMetadataResponse
{
  protected List<UpsertResult> result;
}
