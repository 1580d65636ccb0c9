/*
 * Read-only set of three values: the child object name, the field and the relationship name. Any
 * of them may be null if its element is absent.
 */
package com.sforce.soap.partner;

public class ChildRelationship
{
  protected String childSObject;
  protected String field;
  protected String relationshipName;

  public String getChildSObject()
  {
    return childSObject;
  }

  public String getField()
  {
    return field;
  }

  public String getRelationshipName()
  {
    return relationshipName;
  }
}
