/*
 * Input for converting one lead. Its fields have setters and no getters. The id, status and name
 * fields are strings that stay null until set. The three options are primitive booleans, so
 * doNotCreateOpportunity, overwriteLeadSource and sendNotificationEmail stay false unless a caller
 * sets them to true.
 */
package com.sforce.soap.partner;

public class LeadConvert
{
  protected String accountId;
  protected String contactId;
  protected String convertedStatus;
  protected boolean doNotCreateOpportunity;
  protected String leadId;
  protected String opportunityName;
  protected boolean overwriteLeadSource;
  protected String ownerId;
  protected boolean sendNotificationEmail;

  public void setAccountId(String value)
  {
    accountId = value;
  }

  public void setContactId(String value)
  {
    contactId = value;
  }

  public void setConvertedStatus(String value)
  {
    convertedStatus = value;
  }

  public void setDoNotCreateOpportunity(boolean value)
  {
    doNotCreateOpportunity = value;
  }

  public void setLeadId(String value)
  {
    leadId = value;
  }

  public void setOpportunityName(String value)
  {
    opportunityName = value;
  }

  public void setOverwriteLeadSource(boolean value)
  {
    overwriteLeadSource = value;
  }

  public void setOwnerId(String value)
  {
    ownerId = value;
  }

  public void setSendNotificationEmail(boolean value)
  {
    sendNotificationEmail = value;
  }
}
