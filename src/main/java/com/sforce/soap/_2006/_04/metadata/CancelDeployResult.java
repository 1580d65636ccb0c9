/*
 * Holds a done flag and an id; done reads false until binding sets it.
 */
package com.sforce.soap._2006._04.metadata;

public class CancelDeployResult
{
  protected boolean done;
  protected String id;
}
