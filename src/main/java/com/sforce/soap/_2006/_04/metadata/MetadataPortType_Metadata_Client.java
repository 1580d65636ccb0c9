/*
 * Runs each of the fourteen port operations once, in a fixed order, from the command line. main
 * picks a WSDL location, builds MetadataService and takes the MetadataPortType proxy. For each
 * operation it then sets placeholder arguments (empty strings, nulls, 0.0, false, an empty byte
 * array), invokes the call and prints the result. The proxy is the only state the calls share.
 * Because main declares throws Exception, an exception from any call ends main before the later
 * calls run.
 */
package com.sforce.soap._2006._04.metadata;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;

import javax.xml.ws.Holder;

/**
 * Final class with a private constructor; its only use is the static main entry point.
 */
public final class MetadataPortType_Metadata_Client
{
  /**
   * Holds the same namespace and local name as MetadataService.SERVICE, so the two-argument
   * constructor below resolves the same service the one-argument form would.
   */
  private static final QName SERVICE_NAME = new QName("http://soap.sforce.com/2006/04/metadata", "MetadataService");

  private MetadataPortType_Metadata_Client()
  {
  }

  public static void main(String[] args) throws Exception
  {
    // An optional first argument overrides the WSDL location, as a file path or a URL
    URL wsdlURL = MetadataService.WSDL_LOCATION;
    // A missing, null or empty first argument leaves the bundled default in place.
    if ((args.length > 0) && (args[0] != null) && (!"".equals(args[0]))) {
      File wsdlFile = new File(args[0]);
      try {
        // Existing files are checked first, so a relative path such as metadata.wsdl becomes a
        // file URL instead of failing URL parsing for lack of a scheme. Anything else must parse
        // as a URL with a scheme.
        if (wsdlFile.exists()) wsdlURL = wsdlFile.toURI().toURL(); else
          wsdlURL = new URL(args[0]);
      } 
      catch (MalformedURLException e) {
        // If parsing fails, the trace is printed and wsdlURL keeps the default, so the run
        // continues against the bundled WSDL.
        e.printStackTrace();
      }
    }
    // The Service constructor reads the WSDL at wsdlURL, so a bad location surfaces here, before
    // any operation is invoked.
    MetadataService service = new MetadataService(wsdlURL, SERVICE_NAME);
    // Every call below goes through this one proxy.
    MetadataPortType port = service.getMetadata();

    System.out.println("Invoking deleteMetadata...");
    String _deleteMetadata_type = "";
    List _deleteMetadata_fullNames = null;
    SessionHeader _deleteMetadata_sessionHeader = null;
    CallOptions _deleteMetadata_callOptions = null;
    AllOrNoneHeader _deleteMetadata_allOrNoneHeader = null;
    // The raw List is printed through its toString, which shows each DeleteResult's own toString.
    List _deleteMetadata__return = port.deleteMetadata(_deleteMetadata_type, _deleteMetadata_fullNames, _deleteMetadata_sessionHeader, _deleteMetadata_callOptions, _deleteMetadata_allOrNoneHeader);
    System.out.println("deleteMetadata.result=" + _deleteMetadata__return);

    System.out.println("Invoking renameMetadata...");
    String _renameMetadata_type = "";
    String _renameMetadata_oldFullName = "";
    String _renameMetadata_newFullName = "";
    SessionHeader _renameMetadata_sessionHeader = null;
    CallOptions _renameMetadata_callOptions = null;
    SaveResult _renameMetadata__return = port.renameMetadata(_renameMetadata_type, _renameMetadata_oldFullName, _renameMetadata_newFullName, _renameMetadata_sessionHeader, _renameMetadata_callOptions);
    System.out.println("renameMetadata.result=" + _renameMetadata__return);

    System.out.println("Invoking updateMetadata...");
    List _updateMetadata_metadata = null;
    SessionHeader _updateMetadata_sessionHeader = null;
    CallOptions _updateMetadata_callOptions = null;
    AllOrNoneHeader _updateMetadata_allOrNoneHeader = null;
    List _updateMetadata__return = port.updateMetadata(_updateMetadata_metadata, _updateMetadata_sessionHeader, _updateMetadata_callOptions, _updateMetadata_allOrNoneHeader);
    System.out.println("updateMetadata.result=" + _updateMetadata__return);

    System.out.println("Invoking describeMetadata...");
    // A primitive double cannot be null, so 0.0 is the placeholder here.
    double _describeMetadata_asOfVersion = 0.0D;
    SessionHeader _describeMetadata_sessionHeader = null;
    CallOptions _describeMetadata_callOptions = null;
    DescribeMetadataResult _describeMetadata__return = port.describeMetadata(_describeMetadata_asOfVersion, _describeMetadata_sessionHeader, _describeMetadata_callOptions);
    System.out.println("describeMetadata.result=" + _describeMetadata__return);

    System.out.println("Invoking checkDeployStatus...");
    String _checkDeployStatus_asyncProcessId = "";
    boolean _checkDeployStatus_includeDetails = false;
    SessionHeader _checkDeployStatus_sessionHeader = null;
    CallOptions _checkDeployStatus_callOptions = null;
    // The Holder starts with a null value. The runtime sets it from the DebuggingInfo response
    // header during the call, and the print below shows null if the response carries none.
    Holder _checkDeployStatus_debuggingInfo = new Holder();
    DeployResult _checkDeployStatus__return = port.checkDeployStatus(_checkDeployStatus_asyncProcessId, _checkDeployStatus_includeDetails, _checkDeployStatus_sessionHeader, _checkDeployStatus_callOptions, _checkDeployStatus_debuggingInfo);
    System.out.println("checkDeployStatus.result=" + _checkDeployStatus__return);
    System.out.println("checkDeployStatus._checkDeployStatus_debuggingInfo=" + _checkDeployStatus_debuggingInfo.value);

    System.out.println("Invoking checkRetrieveStatus...");
    String _checkRetrieveStatus_asyncProcessId = "";
    boolean _checkRetrieveStatus_includeZip = false;
    SessionHeader _checkRetrieveStatus_sessionHeader = null;
    CallOptions _checkRetrieveStatus_callOptions = null;
    RetrieveResult _checkRetrieveStatus__return = port.checkRetrieveStatus(_checkRetrieveStatus_asyncProcessId, _checkRetrieveStatus_includeZip, _checkRetrieveStatus_sessionHeader, _checkRetrieveStatus_callOptions);
    System.out.println("checkRetrieveStatus.result=" + _checkRetrieveStatus__return);

    System.out.println("Invoking retrieve...");
    RetrieveRequest _retrieve_retrieveRequest = null;
    SessionHeader _retrieve_sessionHeader = null;
    CallOptions _retrieve_callOptions = null;
    AsyncResult _retrieve__return = port.retrieve(_retrieve_retrieveRequest, _retrieve_sessionHeader, _retrieve_callOptions);
    System.out.println("retrieve.result=" + _retrieve__return);

    System.out.println("Invoking cancelDeploy...");
    // The variable is named after the wire element String that cancelDeploy uses for the process
    // id.
    String _cancelDeploy_String = "";
    SessionHeader _cancelDeploy_sessionHeader = null;
    CallOptions _cancelDeploy_callOptions = null;
    CancelDeployResult _cancelDeploy__return = port.cancelDeploy(_cancelDeploy_String, _cancelDeploy_sessionHeader, _cancelDeploy_callOptions);
    System.out.println("cancelDeploy.result=" + _cancelDeploy__return);

    System.out.println("Invoking deployRecentValidation...");
    String _deployRecentValidation_validationId = "";
    SessionHeader _deployRecentValidation_sessionHeader = null;
    DebuggingHeader _deployRecentValidation_debuggingHeader = null;
    CallOptions _deployRecentValidation_callOptions = null;
    String _deployRecentValidation__return = port.deployRecentValidation(_deployRecentValidation_validationId, _deployRecentValidation_sessionHeader, _deployRecentValidation_debuggingHeader, _deployRecentValidation_callOptions);
    System.out.println("deployRecentValidation.result=" + _deployRecentValidation__return);

    System.out.println("Invoking describeValueType...");
    String _describeValueType_type = "";
    SessionHeader _describeValueType_sessionHeader = null;
    DescribeValueTypeResult _describeValueType__return = port.describeValueType(_describeValueType_type, _describeValueType_sessionHeader);
    System.out.println("describeValueType.result=" + _describeValueType__return);

    System.out.println("Invoking createMetadata...");
    List _createMetadata_metadata = null;
    SessionHeader _createMetadata_sessionHeader = null;
    CallOptions _createMetadata_callOptions = null;
    AllOrNoneHeader _createMetadata_allOrNoneHeader = null;
    List _createMetadata__return = port.createMetadata(_createMetadata_metadata, _createMetadata_sessionHeader, _createMetadata_callOptions, _createMetadata_allOrNoneHeader);
    System.out.println("createMetadata.result=" + _createMetadata__return);

    System.out.println("Invoking deploy...");
    // An empty array, not null, so the ZipFile element is sent with empty base64 content.
    byte[] _deploy_zipFile = new byte[0];
    DeployOptions _deploy_deployOptions = null;
    SessionHeader _deploy_sessionHeader = null;
    DebuggingHeader _deploy_debuggingHeader = null;
    CallOptions _deploy_callOptions = null;
    AsyncResult _deploy__return = port.deploy(_deploy_zipFile, _deploy_deployOptions, _deploy_sessionHeader, _deploy_debuggingHeader, _deploy_callOptions);
    System.out.println("deploy.result=" + _deploy__return);

    System.out.println("Invoking readMetadata...");
    String _readMetadata_type = "";
    List _readMetadata_fullNames = null;
    SessionHeader _readMetadata_sessionHeader = null;
    CallOptions _readMetadata_callOptions = null;
    ReadResult _readMetadata__return = port.readMetadata(_readMetadata_type, _readMetadata_fullNames, _readMetadata_sessionHeader, _readMetadata_callOptions);
    System.out.println("readMetadata.result=" + _readMetadata__return);

    System.out.println("Invoking upsertMetadata...");
    List _upsertMetadata_metadata = null;
    SessionHeader _upsertMetadata_sessionHeader = null;
    CallOptions _upsertMetadata_callOptions = null;
    AllOrNoneHeader _upsertMetadata_allOrNoneHeader = null;
    List _upsertMetadata__return = port.upsertMetadata(_upsertMetadata_metadata, _upsertMetadata_sessionHeader, _upsertMetadata_callOptions, _upsertMetadata_allOrNoneHeader);
    System.out.println("upsertMetadata.result=" + _upsertMetadata__return);

    System.out.println("Invoking listMetadata...");
    List _listMetadata_queries = null;
    // The same 0.0 placeholder as describeMetadata's asOfVersion.
    double _listMetadata_asOfVersion = 0.0D;
    SessionHeader _listMetadata_sessionHeader = null;
    CallOptions _listMetadata_callOptions = null;
    List _listMetadata__return = port.listMetadata(_listMetadata_queries, _listMetadata_asOfVersion, _listMetadata_sessionHeader, _listMetadata_callOptions);
    System.out.println("listMetadata.result=" + _listMetadata__return);

    // Reached only when all fourteen calls have returned. It ends the JVM with status 0 even if
    // the web-service runtime left threads running.
    System.exit(0);
  }
}
