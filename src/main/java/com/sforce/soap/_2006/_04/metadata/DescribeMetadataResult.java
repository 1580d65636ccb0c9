/*
 * Exposes the bound organization namespace, which is null when the response omits it.
 */
package com.sforce.soap._2006._04.metadata;

public class DescribeMetadataResult
{
  protected String organizationNamespace;

  public String getOrganizationNamespace()
  {
    return organizationNamespace;
  }
}
