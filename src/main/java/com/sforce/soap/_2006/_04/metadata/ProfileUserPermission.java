/*
 * Exposes a permission name and an enabled flag; the flag reads false when its element is absent.
 */
package com.sforce.soap._2006._04.metadata;

public class ProfileUserPermission
{
  protected boolean enabled;
  protected String name;

  public boolean isEnabled()
  {
    return enabled;
  }

  public String getName()
  {
    return name;
  }
}
