/*
 * Holds one client string, which can be set only through setClient.
 */
package com.sforce.soap.partner;

public class CallOptions
{
  protected String client;

  public void setClient(String value)
  {
    client = value;
  }
}
