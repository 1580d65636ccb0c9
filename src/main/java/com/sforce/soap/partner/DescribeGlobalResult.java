/*
 * Lists object summaries. getSobjects creates an empty list the first time it is needed, so
 * callers never see null.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

public class DescribeGlobalResult
{
  protected List<DescribeGlobalSObjectResult> sobjects;

  public List<DescribeGlobalSObjectResult> getSobjects()
  {
    if (sobjects == null)
      sobjects = new ArrayList<>();
    return sobjects;
  }
}
