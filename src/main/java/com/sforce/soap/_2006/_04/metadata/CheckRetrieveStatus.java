/*
 * Carries an async process id and an includeZip flag that defaults to false.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlElement;

public class CheckRetrieveStatus
{
  @XmlElement
  protected String asyncProcessId;
  @XmlElement
  protected boolean includeZip;
}
