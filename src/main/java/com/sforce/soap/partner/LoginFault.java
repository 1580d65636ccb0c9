/*
 * Checked exception that Soap.login declares for the LoginFault fault element; its ApiFault detail
 * goes to the ApiFaultException constructor along with the message.
 */
package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

import com.sforce.soap.partner.fault.ApiFault;

@WebFault(name = "LoginFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class LoginFault extends ApiFaultException
{
  public LoginFault(String message, ApiFault faultInfo)
  {
    super(message, faultInfo);
  }
}
