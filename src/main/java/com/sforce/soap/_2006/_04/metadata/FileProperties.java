/*
 * Exposes one bound full name for each listed metadata item.
 */
package com.sforce.soap._2006._04.metadata;

public class FileProperties
{
  protected String fullName;

  public String getFullName()
  {
    return fullName;
  }
}
