/*
 * Result of Soap.login, filled field by field by JAXB under the package's FIELD access type, which
 * is why it needs no setters; getSessionId gives the value that later SessionHeader instances
 * carry.
 */
package com.sforce.soap.partner;

public class LoginResult
{
  protected String metadataServerUrl;
  protected boolean passwordExpired;
  protected boolean sandbox;
  protected String serverUrl;
  protected String sessionId;
  protected String userId;
  protected GetUserInfoResult userInfo;

  public String getMetadataServerUrl()
  {
    return metadataServerUrl;
  }

  public boolean isSandbox()
  {
    return sandbox;
  }

  public String getServerUrl()
  {
    return serverUrl;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  public GetUserInfoResult getUserInfo()
  {
    return userInfo;
  }
}
