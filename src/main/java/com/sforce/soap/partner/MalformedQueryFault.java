/*
 * Checked exception for the MalformedQueryFault element, declared by query, queryAll, queryMore
 * and retrieve; it carries the ApiFault detail.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "MalformedQueryFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class MalformedQueryFault extends ApiFaultException
{
  public MalformedQueryFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
