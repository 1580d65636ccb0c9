/*
 * Holds read-only error details from binding: field names, a message and a status code. getFields
 * may return null.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

public class Error
{
  protected List<String> fields;
  protected String message;
  protected StatusCode statusCode;

  public List<String> getFields()
  {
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
