/*
 * One page of query rows. When isDone is false, getQueryLocator names the continuation to pass to
 * Soap.queryMore, which returns the next QueryResult in the same shape.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import com.sforce.soap.partner.sobject.SObject;

public class QueryResult
{
  protected boolean done;
  /**
   * Nillable, so an xsi:nil locator element unmarshals to null instead of failing.
   */
  @XmlElement(nillable = true)
  protected String queryLocator;
  protected List<SObject> records;
  protected int size;

  public boolean isDone()
  {
    return done;
  }

  public void setDone(boolean value)
  {
    done = value;
  }

  public String getQueryLocator()
  {
    return queryLocator;
  }

  public void setQueryLocator(String value)
  {
    queryLocator = value;
  }

  public List<SObject> getRecords()
  {
    // Created on first access, so this getter never returns null; it returns the live field, so
    // additions change this result.
    if (records == null)
      records = new ArrayList<>();
    return records;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int value)
  {
    size = value;
  }
}
