/**
 * Puts SObject in the sobject namespace, apart from the partner one, with qualified elements and
 * field binding.
 */
@XmlSchema(namespace = "urn:sobject.partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.sforce.soap.partner.sobject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
