/*
 * Describes one custom field for Metadata API requests and extends Metadata, so it inherits
 * fullName. Every property is a boxed type or a reference, so null means "not set". JAXB leaves
 * null fields out of the marshalled XML, so only the properties a caller assigns reach the
 * request. Most properties have only setters; a few also have getters.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CustomField")
public class CustomField extends Metadata
{
  protected String defaultValue;
  /**
   * Boxed Boolean: unboxing isExternalId() or isRequired() in a plain if throws
   * NullPointerException when the value was never set.
   */
  protected Boolean externalId;
  protected String label;
  /**
   * Null when unset, so getLength() then returns null rather than zero.
   */
  protected Integer length;
  protected EncryptedFieldMaskChar maskChar;
  protected EncryptedFieldMaskType maskType;
  protected Integer precision;
  protected String referenceTo;
  protected String relationshipLabel;
  protected String relationshipName;
  protected Integer relationshipOrder;
  protected Boolean required;
  protected Integer scale;
  protected Integer startingNumber;
  /**
   * Marshals through FieldType's XmlEnumValue names; for example, TEXT_AREA is written as
   * TextArea.
   */
  protected FieldType type;
  protected Boolean unique;
  protected Integer visibleLines;

  public void setDefaultValue(String value)
  {
    defaultValue = value;
  }

  public Boolean isExternalId()
  {
    return externalId;
  }

  public void setExternalId(Boolean value)
  {
    externalId = value;
  }

  public void setLabel(String value)
  {
    label = value;
  }

  public Integer getLength()
  {
    return length;
  }

  public void setLength(Integer value)
  {
    length = value;
  }

  public void setMaskChar(EncryptedFieldMaskChar value)
  {
    maskChar = value;
  }

  public void setMaskType(EncryptedFieldMaskType value)
  {
    maskType = value;
  }

  public void setPrecision(Integer value)
  {
    precision = value;
  }

  public void setReferenceTo(String value)
  {
    referenceTo = value;
  }

  public void setRelationshipLabel(String value)
  {
    relationshipLabel = value;
  }

  public void setRelationshipName(String value)
  {
    relationshipName = value;
  }

  public void setRelationshipOrder(Integer value)
  {
    relationshipOrder = value;
  }

  public Boolean isRequired()
  {
    return required;
  }

  public void setRequired(Boolean value)
  {
    required = value;
  }

  public void setScale(Integer value)
  {
    scale = value;
  }

  public Integer getStartingNumber()
  {
    return startingNumber;
  }

  public void setStartingNumber(Integer value)
  {
    startingNumber = value;
  }

  public FieldType getType()
  {
    return type;
  }

  public void setType(FieldType value)
  {
    type = value;
  }

  public void setUnique(Boolean value)
  {
    unique = value;
  }

  public void setVisibleLines(Integer value)
  {
    visibleLines = value;
  }
}
