/*
 * Object summary that exposes only name and queryable; custom and label have no getters.
 */
package com.sforce.soap.partner;

public class DescribeGlobalSObjectResult
{
  protected boolean custom;
  protected String label;
  protected String name;
  protected boolean queryable;

  public String getName()
  {
    return name;
  }

  public boolean isQueryable()
  {
    return queryable;
  }
}
