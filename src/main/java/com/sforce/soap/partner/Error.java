/*
 * Holds read-only error details. getFields never returns null, while message and statusCode may be
 * null when their elements are absent.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class Error
{
  protected List<String> fields;
  protected String message;
  protected StatusCode statusCode;

  public List<String> getFields()
  {
    if (fields == null)
      fields = new ArrayList<>();
    return fields;
  }

  public String getMessage()
  {
    return message;
  }

  public StatusCode getStatusCode()
  {
    return statusCode;
  }
}
