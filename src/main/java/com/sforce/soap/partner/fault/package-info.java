/**
 * Maps this package to the fault namespace, qualifies local elements and has JAXB bind fields
 * rather than properties.
 */
@XmlSchema(namespace = "urn:fault.partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.sforce.soap.partner.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
