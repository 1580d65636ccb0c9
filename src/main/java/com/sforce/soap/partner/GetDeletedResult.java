/*
 * Returns the deleted records along with the earliest date available and the latest date covered,
 * both held as XMLGregorianCalendar. getDeletedRecords never returns null, because a missing list
 * becomes an empty one that is stored and returned again on later calls.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class GetDeletedResult
{
  protected List<DeletedRecord> deletedRecords;
  protected XMLGregorianCalendar earliestDateAvailable;
  protected XMLGregorianCalendar latestDateCovered;

  public List<DeletedRecord> getDeletedRecords()
  {
    if (deletedRecords == null)
      deletedRecords = new ArrayList<>();
    return deletedRecords;
  }

  public XMLGregorianCalendar getEarliestDateAvailable()
  {
    return earliestDateAvailable;
  }

  public XMLGregorianCalendar getLatestDateCovered()
  {
    return latestDateCovered;
  }
}
