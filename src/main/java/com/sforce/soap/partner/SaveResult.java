/*
 * Outcome of one record written by create or update: its id, a success flag and its errors.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class SaveResult
{
  protected List<Error> errors;
  protected String id;
  protected boolean success;

  public List<Error> getErrors()
  {
    // Created lazily, so an absent errors element yields an empty list, never null.
    if (errors == null)
      errors = new ArrayList<>();
    return errors;
  }

  public String getId()
  {
    return id;
  }

  public boolean isSuccess()
  {
    return success;
  }
}
