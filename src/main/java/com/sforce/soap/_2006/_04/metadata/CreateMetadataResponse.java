/*
 * Collects one SaveResult per result element; the list stays null when none arrive.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class CreateMetadataResponse
{
  @XmlElement
  protected List<SaveResult> result;
}
