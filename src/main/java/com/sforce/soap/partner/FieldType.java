/*
 * Maps each partner API field type literal to a constant; for example, the lowercase XML value
 * base64 maps to BASE_64 and anyType maps to ANY_TYPE. Unlike the metadata FieldType, it keeps no
 * value field, so toString and name give the constant name rather than the XML literal.
 */
package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlEnumValue;

public enum FieldType
{
  @XmlEnumValue("string") STRING,
  @XmlEnumValue("picklist") PICKLIST,
  @XmlEnumValue("multipicklist") MULTIPICKLIST,
  @XmlEnumValue("combobox") COMBOBOX,
  @XmlEnumValue("reference") REFERENCE,
  @XmlEnumValue("base64") BASE_64,
  @XmlEnumValue("boolean") BOOLEAN,
  @XmlEnumValue("currency") CURRENCY,
  @XmlEnumValue("textarea") TEXTAREA,
  @XmlEnumValue("int") INT,
  @XmlEnumValue("double") DOUBLE,
  @XmlEnumValue("percent") PERCENT,
  @XmlEnumValue("phone") PHONE,
  @XmlEnumValue("id") ID,
  @XmlEnumValue("date") DATE,
  @XmlEnumValue("datetime") DATETIME,
  @XmlEnumValue("time") TIME,
  @XmlEnumValue("url") URL,
  @XmlEnumValue("email") EMAIL,
  @XmlEnumValue("encryptedstring") ENCRYPTEDSTRING,
  @XmlEnumValue("datacategorygroupreference") DATACATEGORYGROUPREFERENCE,
  @XmlEnumValue("location") LOCATION,
  @XmlEnumValue("address") ADDRESS,
  @XmlEnumValue("anyType") ANY_TYPE,
  @XmlEnumValue("complexvalue") COMPLEXVALUE,
  @XmlEnumValue("long") LONG
}
