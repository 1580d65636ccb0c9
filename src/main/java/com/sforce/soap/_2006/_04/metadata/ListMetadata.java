/*
 * Sends a list of queries plus asOfVersion, which goes out as 0.0 if never set.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ListMetadata
{
  @XmlElement
  protected List<ListMetadataQuery> queries;
  @XmlElement
  protected double asOfVersion;
}
