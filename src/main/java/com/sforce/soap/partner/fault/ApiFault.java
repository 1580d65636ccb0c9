/*
 * Fault detail bean whose code and message JAXB fills from the fault namespace elements.
 */
package com.sforce.soap.partner.fault;

public class ApiFault
{
  protected String exceptionCode;
  protected String exceptionMessage;

  public String getExceptionCode()
  {
    return exceptionCode;
  }

  public String getExceptionMessage()
  {
    return exceptionMessage;
  }
}
