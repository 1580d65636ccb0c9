/*
 * Holds the session id to send, which code can write only through setSessionId.
 */
package com.sforce.soap._2006._04.metadata;

public class SessionHeader
{
  protected String sessionId;

  public void setSessionId(String value)
  {
    sessionId = value;
  }
}
