/*
 * Declares the JAX-WS endpoint interface for the metadata SOAP service: each abstract method is
 * one operation, and MetadataService.getMetadata returns a runtime proxy that implements it. On a
 * call, the proxy packs the body parameters into the request wrapper class named on that method
 * and sends it. It unpacks the response wrapper's result element into the return value. Parameters
 * marked header=true travel as SOAP headers, for example SessionHeader and CallOptions. The
 * interface holds no state, so each call stands alone and its outcome reaches the caller only
 * through the return value or a Holder.
 */
package com.sforce.soap._2006._04.metadata;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://soap.sforce.com/2006/04/metadata", name = "MetadataPortType")
@XmlSeeAlso(ObjectFactory.class)
public abstract interface MetadataPortType
{
  /**
   * Sends type and fullNames in the deleteMetadata wrapper and returns the response's repeated
   * result elements as a List of DeleteResult. SessionHeader, CallOptions and AllOrNoneHeader are
   * SOAP headers, not body fields. This is one of four calls that take AllOrNoneHeader;
   * createMetadata, updateMetadata and upsertMetadata are the others.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="deleteMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DeleteMetadata")
  @ResponseWrapper(localName="deleteMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DeleteMetadataResponse")
  @WebMethod
  public abstract List<DeleteResult> deleteMetadata(@WebParam(name="type", targetNamespace="http://soap.sforce.com/2006/04/metadata") String type, @WebParam(name="fullNames", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<String> fullNames, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions, @WebParam(name="AllOrNoneHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) AllOrNoneHeader allOrNoneHeader);
  
  /**
   * Takes a single old and new full-name pair of the given type and returns one SaveResult rather
   * than a list. It has no AllOrNoneHeader parameter.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="renameMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.RenameMetadata")
  @ResponseWrapper(localName="renameMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.RenameMetadataResponse")
  @WebMethod
  public abstract SaveResult renameMetadata(@WebParam(name="type", targetNamespace="http://soap.sforce.com/2006/04/metadata") String type, @WebParam(name="oldFullName", targetNamespace="http://soap.sforce.com/2006/04/metadata") String oldFullName, @WebParam(name="newFullName", targetNamespace="http://soap.sforce.com/2006/04/metadata") String newFullName, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * The body carries the Metadata list as repeated metadata elements. The result elements come
   * back as a List of SaveResult, the same result type createMetadata uses.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="updateMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.UpdateMetadata")
  @ResponseWrapper(localName="updateMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.UpdateMetadataResponse")
  @WebMethod
  public abstract List<SaveResult> updateMetadata(@WebParam(name="metadata", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<Metadata> metadata, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions, @WebParam(name="AllOrNoneHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) AllOrNoneHeader allOrNoneHeader);
  
  /**
   * asOfVersion is a primitive double, so callers cannot pass null for it. The answer is a single
   * DescribeMetadataResult.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="describeMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DescribeMetadata")
  @ResponseWrapper(localName="describeMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DescribeMetadataResponse")
  @WebMethod
  public abstract DescribeMetadataResult describeMetadata(@WebParam(name="asOfVersion", targetNamespace="http://soap.sforce.com/2006/04/metadata") double asOfVersion, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * Looks up a deploy by its asyncProcessId string, with includeDetails as a primitive boolean.
   * This is the only operation with an output header. DebuggingInfo is declared mode OUT, so the
   * caller passes a Holder, and the runtime fills its value from the response header once the call
   * returns. The DeployResult itself is the return value.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="checkDeployStatus", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CheckDeployStatus")
  @ResponseWrapper(localName="checkDeployStatusResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CheckDeployStatusResponse")
  @WebMethod
  public abstract DeployResult checkDeployStatus(@WebParam(name="asyncProcessId", targetNamespace="http://soap.sforce.com/2006/04/metadata") String asyncProcessId, @WebParam(name="includeDetails", targetNamespace="http://soap.sforce.com/2006/04/metadata") boolean includeDetails, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions, @WebParam(name="DebuggingInfo", targetNamespace="http://soap.sforce.com/2006/04/metadata", mode=WebParam.Mode.OUT, header=true) Holder<DebuggingInfo> debuggingInfo);
  
  /**
   * Same shape as checkDeployStatus, but with includeZip in place of includeDetails and no output
   * header. It returns a RetrieveResult.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="checkRetrieveStatus", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CheckRetrieveStatus")
  @ResponseWrapper(localName="checkRetrieveStatusResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CheckRetrieveStatusResponse")
  @WebMethod
  public abstract RetrieveResult checkRetrieveStatus(@WebParam(name="asyncProcessId", targetNamespace="http://soap.sforce.com/2006/04/metadata") String asyncProcessId, @WebParam(name="includeZip", targetNamespace="http://soap.sforce.com/2006/04/metadata") boolean includeZip, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * Submits a RetrieveRequest and returns an AsyncResult, not the retrieved content. The check
   * calls in this interface take a process id as a plain string, not this object.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="retrieve", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.Retrieve")
  @ResponseWrapper(localName="retrieveResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.RetrieveResponse")
  @WebMethod
  public abstract AsyncResult retrieve(@WebParam(name="retrieveRequest", targetNamespace="http://soap.sforce.com/2006/04/metadata") RetrieveRequest retrieveRequest, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="cancelDeploy", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CancelDeploy")
  @ResponseWrapper(localName="cancelDeployResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CancelDeployResponse")
  @WebMethod
  public abstract CancelDeployResult cancelDeploy(@WebParam(name="String", targetNamespace="http://soap.sforce.com/2006/04/metadata") String asyncProcessId, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * Takes a validationId and returns a plain String taken from the response's result element. Like
   * deploy, it also accepts DebuggingHeader as an input header alongside SessionHeader and
   * CallOptions.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="deployRecentValidation", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DeployRecentValidation")
  @ResponseWrapper(localName="deployRecentValidationResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DeployRecentValidationResponse")
  @WebMethod
  public abstract String deployRecentValidation(@WebParam(name="validationId", targetNamespace="http://soap.sforce.com/2006/04/metadata") String validationId, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="DebuggingHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) DebuggingHeader debuggingHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * This is the only operation whose sole header is SessionHeader. Because it has no CallOptions
   * parameter, callers of the proxy cannot attach that header through this method.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="describeValueType", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DescribeValueType")
  @ResponseWrapper(localName="describeValueTypeResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DescribeValueTypeResponse")
  @WebMethod
  public abstract DescribeValueTypeResult describeValueType(@WebParam(name="type", targetNamespace="http://soap.sforce.com/2006/04/metadata") String type, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader);
  
  /**
   * The signature matches updateMetadata exactly: a metadata list plus SessionHeader, CallOptions
   * and AllOrNoneHeader. Only the operation name and wrapper classes differ, so calling one in
   * place of the other compiles without complaint.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="createMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CreateMetadata")
  @ResponseWrapper(localName="createMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.CreateMetadataResponse")
  @WebMethod
  public abstract List<SaveResult> createMetadata(@WebParam(name="metadata", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<Metadata> metadata, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions, @WebParam(name="AllOrNoneHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) AllOrNoneHeader allOrNoneHeader);
  
  /**
   * zipFile is a byte[], which JAXB maps to base64Binary by default, so the whole archive is
   * encoded inline in the ZipFile body element. DeployOptions also goes in the body, while
   * DebuggingHeader is an input header. The call returns an AsyncResult, not the deploy outcome.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="deploy", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.Deploy")
  @ResponseWrapper(localName="deployResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.DeployResponse")
  @WebMethod
  public abstract AsyncResult deploy(@WebParam(name="ZipFile", targetNamespace="http://soap.sforce.com/2006/04/metadata") byte[] zipFile, @WebParam(name="DeployOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata") DeployOptions deployOptions, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="DebuggingHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) DebuggingHeader debuggingHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * Takes the same type and fullNames body as deleteMetadata, but returns one ReadResult object
   * instead of a list and takes no AllOrNoneHeader.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="readMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.ReadMetadata")
  @ResponseWrapper(localName="readMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.ReadMetadataResponse")
  @WebMethod
  public abstract ReadResult readMetadata(@WebParam(name="type", targetNamespace="http://soap.sforce.com/2006/04/metadata") String type, @WebParam(name="fullNames", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<String> fullNames, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
  
  /**
   * Same inputs and headers as createMetadata and updateMetadata, but the result list holds
   * UpsertResult entries instead of SaveResult.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="upsertMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.UpsertMetadata")
  @ResponseWrapper(localName="upsertMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.UpsertMetadataResponse")
  @WebMethod
  public abstract List<UpsertResult> upsertMetadata(@WebParam(name="metadata", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<Metadata> metadata, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions, @WebParam(name="AllOrNoneHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) AllOrNoneHeader allOrNoneHeader);
  
  /**
   * Sends the ListMetadataQuery list together with a primitive-double asOfVersion. The repeated
   * result elements come back as a List of FileProperties.
   */
  @WebResult(name="result", targetNamespace="http://soap.sforce.com/2006/04/metadata")
  @RequestWrapper(localName="listMetadata", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.ListMetadata")
  @ResponseWrapper(localName="listMetadataResponse", targetNamespace="http://soap.sforce.com/2006/04/metadata", className="com.sforce.soap._2006._04.metadata.ListMetadataResponse")
  @WebMethod
  public abstract List<FileProperties> listMetadata(@WebParam(name="queries", targetNamespace="http://soap.sforce.com/2006/04/metadata") List<ListMetadataQuery> queries, @WebParam(name="asOfVersion", targetNamespace="http://soap.sforce.com/2006/04/metadata") double asOfVersion, @WebParam(name="SessionHeader", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) SessionHeader sessionHeader, @WebParam(name="CallOptions", targetNamespace="http://soap.sforce.com/2006/04/metadata", header=true) CallOptions callOptions);
}
