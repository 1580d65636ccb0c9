/*
 * Holds the outcome for each saved item: a success flag, a full name and errors. UpsertResult
 * extends it, and getErrors returns null when no error elements arrive.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class SaveResult
{
  protected List<Error> errors;
  protected String fullName;
  protected boolean success;

  public List<Error> getErrors()
  {
    return errors;
  }

  public String getFullName()
  {
    return fullName;
  }

  public boolean isSuccess()
  {
    return success;
  }
}
