/*
 * Wraps one SaveResult, rather than the list that the other save responses return.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlElement;

public class RenameMetadataResponse
{
  @XmlElement
  protected SaveResult result;
}
