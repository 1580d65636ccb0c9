/*
 * Holds a done flag and an id, both set only through field binding.
 */
package com.sforce.soap._2006._04.metadata;

public class DeployResult
{
  protected boolean done;
  protected String id;
}
