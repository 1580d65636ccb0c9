/*
 * Holds errors, an id and a success flag, with no accessors defined.
 */
package com.sforce.soap.partner;

import java.util.List;

public class EmptyRecycleBinResult
{
  protected List<Error> errors;
  protected String id;
  protected boolean success;
}
