/**
 * Places every class in this package in the metadata namespace with qualified elements. As a
 * result, nested elements carry the namespace as well, not only the root element.
 */
@XmlSchema(namespace = "http://soap.sforce.com/2006/04/metadata", elementFormDefault = XmlNsForm.QUALIFIED)
// Fields are bound directly; CXF fills the operation wrappers through their @XmlElement fields.
@XmlAccessorType(XmlAccessType.FIELD)
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
