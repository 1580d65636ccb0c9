/*
 * Profile metadata holding field-level permissions and user permissions. Both lists start empty at
 * construction, so the getters never return null on a new instance.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Profile")
public class Profile extends Metadata
{
  protected List<ProfileFieldLevelSecurity> fieldPermissions = new ArrayList<ProfileFieldLevelSecurity>();
  protected List<ProfileUserPermission> userPermissions = new ArrayList<ProfileUserPermission>();

  /**
   * Returns the live list, so adding entries changes what gets marshalled.
   */
  public List<ProfileFieldLevelSecurity> getFieldPermissions()
  {
    return fieldPermissions;
  }

  public List<ProfileUserPermission> getUserPermissions()
  {
    return userPermissions;
  }
}
