/*
 * Header carrying the session id, which every Soap call except login sends.
 */
package com.sforce.soap.partner;

public class SessionHeader
{
  protected String sessionId;

  public void setSessionId(String value)
  {
    sessionId = value;
  }
}
