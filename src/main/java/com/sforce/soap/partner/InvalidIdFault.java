/*
 * JAX-WS maps the InvalidIdFault detail to this exception and passes the message and ApiFault
 * straight through.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "InvalidIdFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidIdFault extends ApiFaultException
{
  public InvalidIdFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
