/*
 * Returns the updated record ids and the latest date covered. getIds lazily creates and keeps an
 * empty list, so it never returns null.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class GetUpdatedResult
{
  protected List<String> ids;
  protected XMLGregorianCalendar latestDateCovered;

  public List<String> getIds()
  {
    if (ids == null)
      ids = new ArrayList<>();
    return ids;
  }

  public XMLGregorianCalendar getLatestDateCovered()
  {
    return latestDateCovered;
  }
}
