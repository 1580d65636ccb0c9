/*
 * Reports the result of one conversion: the account, contact, lead and opportunity ids, a success
 * flag and errors. getErrors never returns null. Because opportunityId is nillable, an element
 * marked nil unmarshals to null, and a null value is written out as nil rather than left out.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class LeadConvertResult
{
  protected String accountId;
  protected String contactId;
  protected List<Error> errors;
  protected String leadId;
  @XmlElement(nillable = true)
  protected String opportunityId;
  protected boolean success;

  public String getAccountId()
  {
    return accountId;
  }

  public String getContactId()
  {
    return contactId;
  }

  public List<Error> getErrors()
  {
    if (errors == null)
      errors = new ArrayList<>();
    return errors;
  }

  public String getLeadId()
  {
    return leadId;
  }

  public String getOpportunityId()
  {
    return opportunityId;
  }

  public boolean isSuccess()
  {
    return success;
  }
}
