/*
 * Names a type plus an old and a new full name, each sent as its own element.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlElement;

public class RenameMetadata
{
  @XmlElement
  protected String type;
  @XmlElement
  protected String oldFullName;
  @XmlElement
  protected String newFullName;
}
