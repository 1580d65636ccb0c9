/*
 * Checked exception for the InvalidSObjectFault detail; getFaultInfo on the base class returns the
 * ApiFault passed in here.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "InvalidSObjectFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidSObjectFault extends ApiFaultException
{
  public InvalidSObjectFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
