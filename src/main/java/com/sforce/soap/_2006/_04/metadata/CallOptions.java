/*
 * Holds one client string, which code can write only through its setter.
 */
package com.sforce.soap._2006._04.metadata;

public class CallOptions
{
  protected String client;

  public void setClient(String value)
  {
    client = value;
  }
}
