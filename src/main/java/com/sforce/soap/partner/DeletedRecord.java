/*
 * Read-only pair of a record id and its deletion date, held as an XMLGregorianCalendar.
 */
package com.sforce.soap.partner;

import javax.xml.datatype.XMLGregorianCalendar;

public class DeletedRecord
{
  protected XMLGregorianCalendar deletedDate;
  protected String id;

  public XMLGregorianCalendar getDeletedDate()
  {
    return deletedDate;
  }

  public String getId()
  {
    return id;
  }
}
