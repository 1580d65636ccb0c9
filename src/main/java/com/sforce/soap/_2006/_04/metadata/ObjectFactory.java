/*
 * JAXB registry class that declares no element factory methods at all.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
}
