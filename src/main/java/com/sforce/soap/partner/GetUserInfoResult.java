/*
 * Holds organization and user details, but only the organization name and the user locale have
 * getters; the other values cannot be read through this class.
 */
package com.sforce.soap.partner;

public class GetUserInfoResult
{
  protected String organizationId;
  protected String organizationName;
  protected String userId;
  protected String userLocale;
  protected String userName;

  public String getOrganizationName()
  {
    return organizationName;
  }

  public String getUserLocale()
  {
    return userLocale;
  }
}
