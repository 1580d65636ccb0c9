/*
 * Describes a custom object for Metadata API requests. Its fields can only be written from code,
 * and because they are references they stay out of the XML until set.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CustomObject")
public class CustomObject extends Metadata
{
  protected DeploymentStatus deploymentStatus;
  protected Boolean enableActivities;
  protected String label;
  /**
   * Holds a full CustomField description, such as label and type, for the object's name field.
   */
  protected CustomField nameField;
  protected String pluralLabel;
  protected SharingModel sharingModel;

  public void setDeploymentStatus(DeploymentStatus value)
  {
    deploymentStatus = value;
  }

  public void setEnableActivities(Boolean value)
  {
    enableActivities = value;
  }

  public void setLabel(String value)
  {
    label = value;
  }

  public void setNameField(CustomField value)
  {
    nameField = value;
  }

  public void setPluralLabel(String value)
  {
    pluralLabel = value;
  }

  public void setSharingModel(SharingModel value)
  {
    sharingModel = value;
  }
}
