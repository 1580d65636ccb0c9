/*
 * Holds one DeleteResult per returned result element, or null if there are none.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class DeleteMetadataResponse
{
  @XmlElement
  protected List<DeleteResult> result;
}
