/*
 * Provides the JAX-WS client-side service object. A static initializer resolves a default WSDL URL
 * from the classpath once. The constructors pass a WSDL URL and service QName to
 * javax.xml.ws.Service. The getMetadata methods ask Service for a proxy implementing
 * MetadataPortType on the port named Metadata.
 */
package com.sforce.soap._2006._04.metadata;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "MetadataService", wsdlLocation = "file:/C:/BuildAgent/work/60cd98f695c0038f/Salesforce/src/dratalix/jdbc/sforce/adapter/metadata.wsdl", targetNamespace = "http://soap.sforce.com/2006/04/metadata")
public class MetadataService extends Service
{
  public final static URL WSDL_LOCATION;
  public static final QName SERVICE = new QName("http://soap.sforce.com/2006/04/metadata", "MetadataService");
  public static final QName Metadata = new QName("http://soap.sforce.com/2006/04/metadata", "Metadata");

  static
  {
    URL url = null;
    try {
      // The bundled WSDL (resolved against its own URL, so a missing resource throws here).
      url = new URL(MetadataService.class.getResource("/dratalix/jdbc/sforce/adapter/metadata.wsdl"), "metadata.wsdl");
    } catch (MalformedURLException e) {
      // Reached when getResource returns null: the relative spec then has no context and no
      // scheme, so the URL constructor throws. The exception is logged at INFO and WSDL_LOCATION
      // stays null.
      Logger.getLogger(MetadataService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "/dratalix/jdbc/sforce/adapter/metadata.wsdl");
    }
    WSDL_LOCATION = url;
  }

  public MetadataService(URL wsdlLocation)
  {
    super(wsdlLocation, SERVICE);
  }

  public MetadataService(URL wsdlLocation, QName serviceName) {
    super(wsdlLocation, serviceName);
  }

  public MetadataService()
  {
    // Uses the classpath WSDL resolved at class load, which is null if that lookup failed.
    super(WSDL_LOCATION, SERVICE);
  }

  @WebEndpoint(name = "Metadata")
  public MetadataPortType getMetadata()
  {
    return super.getPort(Metadata, MetadataPortType.class);
  }

  @WebEndpoint(name = "Metadata")
  public MetadataPortType getMetadata(WebServiceFeature... features)
  {
    // Passes features such as addressing or MTOM to the proxy; the no-argument form uses none.
    return super.getPort(Metadata, MetadataPortType.class, features);
  }
}
