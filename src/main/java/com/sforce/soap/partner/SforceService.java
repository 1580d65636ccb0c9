/*
 * JAX-WS client for the SforceService service, built from a WSDL URL; getSoap hands out proxies
 * for the Soap port.
 */
package com.sforce.soap.partner;

import java.net.URL;

import javax.xml.namespace.QName;

import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "SforceService", targetNamespace = "urn:partner.soap.sforce.com")
public class SforceService extends Service
{
  public static final QName SERVICE = new QName("urn:partner.soap.sforce.com", "SforceService");
  public static final QName Soap = new QName("urn:partner.soap.sforce.com", "Soap");

  public SforceService(URL wsdlLocation)
  {
    super(wsdlLocation, SERVICE);
  }

  @WebEndpoint(name = "Soap")
  public Soap getSoap()
  {
    // The first Soap resolves to the QName field and Soap.class to the interface, since a bare
    // name in an expression binds to the field.
    return super.getPort(Soap, Soap.class);
  }
}
