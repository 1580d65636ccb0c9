/*
 * Thrown by JAX-WS for the InvalidQueryLocatorFault detail. Its constructor takes a String and an
 * ApiFault, the shape that WebFault exceptions need.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "InvalidQueryLocatorFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidQueryLocatorFault extends ApiFaultException
{
  public InvalidQueryLocatorFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
