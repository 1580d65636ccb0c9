/*
 * Keeps the bound ApiFault next to the message, so catch blocks can inspect it. The subclasses
 * only forward both constructor arguments to this base.
 */
package com.sforce.soap.partner;

import com.sforce.soap.partner.fault.ApiFault;

/** Common base of the checked partner faults; the detail element decides the subclass. */
public abstract class ApiFaultException extends Exception
{
  private final ApiFault faultInfo;

  protected ApiFaultException(String message, ApiFault faultInfo)
  {
    super(message);
    this.faultInfo = faultInfo;
  }

  public ApiFault getFaultInfo()
  {
    return faultInfo;
  }
}
