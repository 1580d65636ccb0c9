/*
 * Describes one object: its fields, child relationships, labels and capability flags. Both list
 * getters build an empty list on the first call and keep it, so they never return null and always
 * hand back the same live list afterwards. The flags are primitives and read false when not set.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class DescribeSObjectResult
{
  protected List<ChildRelationship> childRelationships;
  protected boolean createable;
  protected boolean custom;
  protected boolean deletable;
  protected List<Field> fields;
  protected String label;
  protected String name;
  protected boolean queryable;
  protected boolean retrieveable;
  protected boolean updateable;

  public List<ChildRelationship> getChildRelationships()
  {
    if (childRelationships == null)
      childRelationships = new ArrayList<>();
    return childRelationships;
  }

  public boolean isCreateable()
  {
    return createable;
  }

  public boolean isCustom()
  {
    return custom;
  }

  public boolean isDeletable()
  {
    return deletable;
  }

  /**
   * An object with no field elements yields an empty list, so iterating over the result needs no
   * null check.
   */
  public List<Field> getFields()
  {
    if (fields == null)
      fields = new ArrayList<>();
    return fields;
  }

  public String getLabel()
  {
    return label;
  }

  public String getName()
  {
    return name;
  }

  public boolean isQueryable()
  {
    return queryable;
  }

  public boolean isRetrieveable()
  {
    return retrieveable;
  }

  public boolean isUpdateable()
  {
    return updateable;
  }
}
