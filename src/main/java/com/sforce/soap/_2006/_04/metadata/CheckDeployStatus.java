/*
 * Request fields asyncProcessId and includeDetails; the primitive flag always has a value.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlElement;

public class CheckDeployStatus
{
  @XmlElement
  protected String asyncProcessId;
  @XmlElement
  protected boolean includeDetails;
}
