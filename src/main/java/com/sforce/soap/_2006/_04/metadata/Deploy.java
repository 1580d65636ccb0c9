/*
 * Sends zip bytes, which JAXB base64-encodes, together with deploy options, both under capitalized
 * element names.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlElement;

public class Deploy
{
  @XmlElement(name = "ZipFile")
  protected byte[] zipFile;
  @XmlElement(name = "DeployOptions")
  protected DeployOptions deployOptions;
}
