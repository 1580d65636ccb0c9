/*
 * Exception for the InvalidFieldFault detail element in the fault namespace. It passes the message
 * and the ApiFault to the base class unchanged.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "InvalidFieldFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidFieldFault extends ApiFaultException
{
  public InvalidFieldFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
