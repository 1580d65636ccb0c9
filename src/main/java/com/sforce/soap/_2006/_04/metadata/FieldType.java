/*
 * Lists the Metadata API field types. Each constant is bound through XmlEnumValue and also carries
 * the same literal in value, so toString matches the XML form rather than the constant name.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnumValue;

public enum FieldType
{
  @XmlEnumValue("Checkbox") CHECKBOX("Checkbox"),
  @XmlEnumValue("Text") TEXT("Text"),
  @XmlEnumValue("TextArea") TEXT_AREA("TextArea"),
  @XmlEnumValue("LongTextArea") LONG_TEXT_AREA("LongTextArea"),
  @XmlEnumValue("Html") HTML("Html"),
  @XmlEnumValue("Date") DATE("Date"),
  @XmlEnumValue("DateTime") DATE_TIME("DateTime"),
  @XmlEnumValue("Email") EMAIL("Email"),
  @XmlEnumValue("Url") URL("Url"),
  @XmlEnumValue("Phone") PHONE("Phone"),
  @XmlEnumValue("Number") NUMBER("Number"),
  @XmlEnumValue("Currency") CURRENCY("Currency"),
  @XmlEnumValue("Percent") PERCENT("Percent"),
  @XmlEnumValue("AutoNumber") AUTO_NUMBER("AutoNumber"),
  @XmlEnumValue("EncryptedText") ENCRYPTED_TEXT("EncryptedText"),
  @XmlEnumValue("MasterDetail") MASTER_DETAIL("MasterDetail"),
  @XmlEnumValue("Lookup") LOOKUP("Lookup");

  /**
   * Mirrors the XmlEnumValue text, so printing LONG_TEXT_AREA gives LongTextArea. When adding a
   * constant, keep this value and its annotation in step.
   */
  private final String value;

  FieldType(String value)
  {
    this.value = value;
  }

  // The Metadata API name, e.g. "TextArea", as the type error messages show it.
  @Override
  public String toString()
  {
    return value;
  }
}
