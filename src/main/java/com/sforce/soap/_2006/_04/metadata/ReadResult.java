/*
 * Records come back as Metadata instances of their bound subtypes; the list is null when none are
 * returned.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class ReadResult
{
  protected List<Metadata> records;

  public List<Metadata> getRecords()
  {
    return records;
  }
}
