/*
 * Checked exception declared by every Soap operation for the UnexpectedErrorFault element; it
 * carries the ApiFault detail.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "UnexpectedErrorFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class UnexpectedErrorFault extends ApiFaultException
{
  public UnexpectedErrorFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
