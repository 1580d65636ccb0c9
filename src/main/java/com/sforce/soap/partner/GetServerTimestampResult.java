/*
 * Exposes one XMLGregorianCalendar timestamp, which is null if the response omits it.
 */
package com.sforce.soap.partner;

import javax.xml.datatype.XMLGregorianCalendar;

public class GetServerTimestampResult
{
  protected XMLGregorianCalendar timestamp;

  public XMLGregorianCalendar getTimestamp()
  {
    return timestamp;
  }
}
