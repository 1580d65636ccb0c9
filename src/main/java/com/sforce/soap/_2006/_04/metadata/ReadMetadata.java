/*
 * Pairs one metadata type with the full names whose definitions are requested.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ReadMetadata
{
  @XmlElement
  protected String type;
  @XmlElement
  protected List<String> fullNames;
}
