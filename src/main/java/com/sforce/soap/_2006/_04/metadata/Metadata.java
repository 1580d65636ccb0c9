/*
 * Abstract base that gives every subtype fullName. XmlSeeAlso registers the three subclasses so
 * JAXB can bind each one by its type name.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Metadata")
@XmlSeeAlso({CustomObject.class, CustomField.class, Profile.class})
public abstract class Metadata
{
  protected String fullName;

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String value)
  {
    fullName = value;
  }
}
