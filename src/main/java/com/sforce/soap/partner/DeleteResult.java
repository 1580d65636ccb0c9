/*
 * Holds a per-record outcome: an id, a success flag and errors. getErrors never returns null,
 * because it creates and keeps an empty list when none is bound.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class DeleteResult
{
  protected List<Error> errors;
  protected String id;
  protected boolean success;

  public List<Error> getErrors()
  {
    if (errors == null)
      errors = new ArrayList<>();
    return errors;
  }

  public boolean isSuccess()
  {
    return success;
  }
}
