/*
 * Describes one field of an object: its name, label, type, size limits, referenced objects and
 * capability flags. Every flag and number is a primitive, so an absent value reads as false or 0
 * rather than null. Only getReferenceTo lazily creates its list, so it never returns null.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class Field
{
  protected boolean autoNumber;
  protected boolean calculated;
  protected boolean createable;
  protected boolean custom;
  protected boolean defaultedOnCreate;
  protected boolean externalId;
  protected boolean idLookup;
  protected String label;
  /**
   * A zero in length, precision or scale can mean either an actual zero or a value that was not
   * given; the primitive cannot tell the two apart.
   */
  protected int length;
  protected String name;
  protected boolean nillable;
  protected int precision;
  protected List<String> referenceTo;
  protected String relationshipName;
  protected int scale;
  protected FieldType type;
  protected boolean unique;
  protected boolean updateable;

  public boolean isAutoNumber()
  {
    return autoNumber;
  }

  public boolean isCalculated()
  {
    return calculated;
  }

  public boolean isCreateable()
  {
    return createable;
  }

  public boolean isCustom()
  {
    return custom;
  }

  public boolean isDefaultedOnCreate()
  {
    return defaultedOnCreate;
  }

  public boolean isExternalId()
  {
    return externalId;
  }

  public boolean isIdLookup()
  {
    return idLookup;
  }

  public String getLabel()
  {
    return label;
  }

  public int getLength()
  {
    return length;
  }

  public String getName()
  {
    return name;
  }

  public boolean isNillable()
  {
    return nillable;
  }

  public int getPrecision()
  {
    return precision;
  }

  /**
   * Returns an empty list for a field that references no object; the list is stored and reused on
   * later calls.
   */
  public List<String> getReferenceTo()
  {
    if (referenceTo == null)
      referenceTo = new ArrayList<>();
    return referenceTo;
  }

  public String getRelationshipName()
  {
    return relationshipName;
  }

  public int getScale()
  {
    return scale;
  }

  public FieldType getType()
  {
    return type;
  }

  public boolean isUnique()
  {
    return unique;
  }

  public boolean isUpdateable()
  {
    return updateable;
  }
}
