/*
 * Permission entry for one field. Editable and readable are primitives, so both are always sent,
 * as false unless set.
 */
package com.sforce.soap._2006._04.metadata;

public class ProfileFieldLevelSecurity
{
  protected boolean editable;
  protected String field;
  protected boolean readable;

  public void setEditable(boolean value)
  {
    editable = value;
  }

  public String getField()
  {
    return field;
  }

  public void setField(String value)
  {
    field = value;
  }

  public void setReadable(boolean value)
  {
    readable = value;
  }
}
