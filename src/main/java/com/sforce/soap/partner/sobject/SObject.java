/*
 * One record on the wire: a type, the fields to null, an Id, then any number of field elements
 * held untyped in any.
 */
package com.sforce.soap.partner.sobject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence, so type, fieldsToNull and Id always precede the field
 * elements.
 */
@XmlType(name = "sObject", propOrder = {"type", "fieldsToNull", "id", "any"})
public class SObject
{
  protected String type;
  @XmlElement(nillable = true)
  protected List<String> fieldsToNull;
  // Written as element Id with a capital I; nillable, so an xsi:nil Id reads as null.
  @XmlElement(name = "Id", nillable = true)
  protected String id;
  // With lax set, elements the JAXB context knows become those objects, and the rest stay as DOM
  // Element nodes.
  @XmlAnyElement(lax = true)
  protected List<Object> any;

  public void setType(String value)
  {
    type = value;
  }

  public List<String> getFieldsToNull()
  {
    if (fieldsToNull == null)
      fieldsToNull = new ArrayList<>();
    return fieldsToNull;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String value)
  {
    id = value;
  }

  public List<Object> getAny()
  {
    // Created lazily, so field elements can be added even on a fresh SObject.
    if (any == null)
      any = new ArrayList<>();
    return any;
  }
}
