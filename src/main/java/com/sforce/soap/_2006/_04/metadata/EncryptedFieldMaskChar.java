/*
 * Has a single constant, ASTERISK, bound to and from the lowercase literal asterisk.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnumValue;

public enum EncryptedFieldMaskChar
{
  @XmlEnumValue("asterisk") ASTERISK
}
