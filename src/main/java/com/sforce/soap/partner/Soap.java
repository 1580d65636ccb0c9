/*
 * Declares the Partner SOAP operations the driver calls through a JAX-WS proxy obtained from
 * SforceService.getSoap. Body parameters are qualified with NS and wrapped in an element named
 * after the operation, parameters marked header = true travel in the SOAP header, and Holder
 * parameters marked OUT are set from the response headers once the call returns. A declared fault
 * exception is thrown when the server answers with the matching fault element. Every operation
 * except login sends a SessionHeader, and query or queryAll hand off to queryMore through the
 * QueryResult locator for paging.
 */
package com.sforce.soap.partner;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import com.sforce.soap.partner.sobject.SObject;

/**
 * Partner API port, document/literal wrapped; CXF builds the wrapper beans from partner.wsdl. Every
 * header is a reference type, so null leaves it out; LimitInfoHeader and DebuggingInfo are response headers.
 */
@WebService(targetNamespace = Soap.NS, name = "Soap")
public interface Soap
{
  /**
   * Namespace of every wrapper and body element. Header parameters name no namespace, so they fall
   * back to the service target namespace, which is this same string.
   */
  String NS = "urn:partner.soap.sforce.com";

  /**
   * Sends username and password as body elements and returns a LoginResult. It is the only
   * operation here that takes no SessionHeader, so it is the call that yields the session id
   * (LoginResult.getSessionId) that the other operations pass through SessionHeader.setSessionId.
   * LoginScopeHeader and CallOptions go in the request header. A rejected login surfaces as the
   * checked LoginFault, next to InvalidIdFault and UnexpectedErrorFault.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "login", targetNamespace = NS)
  @ResponseWrapper(localName = "loginResponse", targetNamespace = NS)
  @WebMethod
  LoginResult login(@WebParam(name = "username", targetNamespace = NS) String username,
    @WebParam(name = "password", targetNamespace = NS) String password,
    @WebParam(name = "LoginScopeHeader", header = true) LoginScopeHeader loginScopeHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions)
    throws LoginFault, InvalidIdFault, UnexpectedErrorFault;

  /**
   * Runs queryString and returns the first page as a QueryResult. If isDone is false, pass
   * getQueryLocator to queryMore for the next page and repeat until done;
   * QueryOptions.setBatchSize asks for a page size. After the call, the LimitInfoHeader holder
   * holds the response header. Bad query text comes back as MalformedQueryFault and an unknown
   * field as InvalidFieldFault, each carrying an ApiFault.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "query", targetNamespace = NS)
  @ResponseWrapper(localName = "queryResponse", targetNamespace = NS)
  @WebMethod
  QueryResult query(@WebParam(name = "queryString", targetNamespace = NS) String queryString,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "QueryOptions", header = true) QueryOptions queryOptions,
    @WebParam(name = "MruHeader", header = true) MruHeader mruHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidIdFault, InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault, UnexpectedErrorFault, InvalidQueryLocatorFault;

  /**
   * Same body, result and faults as query, but sent as queryAll. It takes neither MruHeader nor
   * PackageVersionHeader, and its pages are continued with queryMore in the same way.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "queryAll", targetNamespace = NS)
  @ResponseWrapper(localName = "queryAllResponse", targetNamespace = NS)
  @WebMethod
  QueryResult queryAll(@WebParam(name = "queryString", targetNamespace = NS) String queryString,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "QueryOptions", header = true) QueryOptions queryOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidIdFault, InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault, UnexpectedErrorFault, InvalidQueryLocatorFault;

  /**
   * Fetches the page after the one a previous QueryResult ended on: queryLocator is that result's
   * getQueryLocator value, and each returned page carries a new locator until isDone is true. A
   * locator that no longer resolves is reported as InvalidQueryLocatorFault. QueryOptions is sent
   * again with every page request.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "queryMore", targetNamespace = NS)
  @ResponseWrapper(localName = "queryMoreResponse", targetNamespace = NS)
  @WebMethod
  QueryResult queryMore(@WebParam(name = "queryLocator", targetNamespace = NS) String queryLocator,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "QueryOptions", header = true) QueryOptions queryOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidFieldFault, UnexpectedErrorFault, InvalidQueryLocatorFault, MalformedQueryFault;

  /**
   * Reads records of one sObjectType by id and returns them as a plain SObject list, so no
   * queryMore step follows. fieldList is a single string, not a list, while ids is a List written
   * as repeated ids elements. It sends the same request headers as query.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "retrieve", targetNamespace = NS)
  @ResponseWrapper(localName = "retrieveResponse", targetNamespace = NS)
  @WebMethod
  List<SObject> retrieve(@WebParam(name = "fieldList", targetNamespace = NS) String fieldList,
    @WebParam(name = "sObjectType", targetNamespace = NS) String sObjectType,
    @WebParam(name = "ids", targetNamespace = NS) List<String> ids,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "QueryOptions", header = true) QueryOptions queryOptions,
    @WebParam(name = "MruHeader", header = true) MruHeader mruHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidIdFault, InvalidFieldFault, MalformedQueryFault, InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Inserts sObjects and returns SaveResult entries whose isSuccess, getErrors and getId report
   * each record's outcome. Each SObject needs setType, and its field elements go in getAny. Beyond
   * SessionHeader and CallOptions it sends the write-option headers from AssignmentRuleHeader
   * through EmailHeader, and afterwards it fills two response holders, LimitInfoHeader and
   * DebuggingInfo.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "create", targetNamespace = NS)
  @ResponseWrapper(localName = "createResponse", targetNamespace = NS)
  @WebMethod
  List<SaveResult> create(@WebParam(name = "sObjects", targetNamespace = NS) List<SObject> sObjects,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "AssignmentRuleHeader", header = true) AssignmentRuleHeader assignmentRuleHeader,
    @WebParam(name = "MruHeader", header = true) MruHeader mruHeader,
    @WebParam(name = "AllowFieldTruncationHeader", header = true) AllowFieldTruncationHeader allowFieldTruncationHeader,
    @WebParam(name = "DisableFeedTrackingHeader", header = true) DisableFeedTrackingHeader disableFeedTrackingHeader,
    @WebParam(name = "StreamingEnabledHeader", header = true) StreamingEnabledHeader streamingEnabledHeader,
    @WebParam(name = "AllOrNoneHeader", header = true) AllOrNoneHeader allOrNoneHeader,
    @WebParam(name = "DuplicateRuleHeader", header = true) DuplicateRuleHeader duplicateRuleHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "DebuggingHeader", header = true) DebuggingHeader debuggingHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "EmailHeader", header = true) EmailHeader emailHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader,
    @WebParam(name = "DebuggingInfo", header = true, mode = WebParam.Mode.OUT) Holder<DebuggingInfo> debuggingInfo)
    throws InvalidIdFault, InvalidFieldFault, InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Takes the same headers, holders and faults as create, plus OwnerChangeOptions, and returns
   * SaveResult entries in the same shape. The records being changed are identified by their Id
   * element, which SObject.setId sets.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "update", targetNamespace = NS)
  @ResponseWrapper(localName = "updateResponse", targetNamespace = NS)
  @WebMethod
  List<SaveResult> update(@WebParam(name = "sObjects", targetNamespace = NS) List<SObject> sObjects,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "AssignmentRuleHeader", header = true) AssignmentRuleHeader assignmentRuleHeader,
    @WebParam(name = "MruHeader", header = true) MruHeader mruHeader,
    @WebParam(name = "AllowFieldTruncationHeader", header = true) AllowFieldTruncationHeader allowFieldTruncationHeader,
    @WebParam(name = "DisableFeedTrackingHeader", header = true) DisableFeedTrackingHeader disableFeedTrackingHeader,
    @WebParam(name = "StreamingEnabledHeader", header = true) StreamingEnabledHeader streamingEnabledHeader,
    @WebParam(name = "AllOrNoneHeader", header = true) AllOrNoneHeader allOrNoneHeader,
    @WebParam(name = "DuplicateRuleHeader", header = true) DuplicateRuleHeader duplicateRuleHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "DebuggingHeader", header = true) DebuggingHeader debuggingHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "EmailHeader", header = true) EmailHeader emailHeader,
    @WebParam(name = "OwnerChangeOptions", header = true) OwnerChangeOptions ownerChangeOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader,
    @WebParam(name = "DebuggingInfo", header = true, mode = WebParam.Mode.OUT) Holder<DebuggingInfo> debuggingInfo)
    throws InvalidIdFault, InvalidFieldFault, InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Takes the same headers as update. The first body element, externalIDFieldName, names the field
   * used to match the records in sObjects. Results come back as UpsertResult, which holds a
   * created flag besides id, success and errors.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "upsert", targetNamespace = NS)
  @ResponseWrapper(localName = "upsertResponse", targetNamespace = NS)
  @WebMethod
  List<UpsertResult> upsert(@WebParam(name = "externalIDFieldName", targetNamespace = NS) String externalIDFieldName,
    @WebParam(name = "sObjects", targetNamespace = NS) List<SObject> sObjects,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "AssignmentRuleHeader", header = true) AssignmentRuleHeader assignmentRuleHeader,
    @WebParam(name = "MruHeader", header = true) MruHeader mruHeader,
    @WebParam(name = "AllowFieldTruncationHeader", header = true) AllowFieldTruncationHeader allowFieldTruncationHeader,
    @WebParam(name = "DisableFeedTrackingHeader", header = true) DisableFeedTrackingHeader disableFeedTrackingHeader,
    @WebParam(name = "StreamingEnabledHeader", header = true) StreamingEnabledHeader streamingEnabledHeader,
    @WebParam(name = "AllOrNoneHeader", header = true) AllOrNoneHeader allOrNoneHeader,
    @WebParam(name = "DuplicateRuleHeader", header = true) DuplicateRuleHeader duplicateRuleHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "DebuggingHeader", header = true) DebuggingHeader debuggingHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "EmailHeader", header = true) EmailHeader emailHeader,
    @WebParam(name = "OwnerChangeOptions", header = true) OwnerChangeOptions ownerChangeOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader,
    @WebParam(name = "DebuggingInfo", header = true, mode = WebParam.Mode.OUT) Holder<DebuggingInfo> debuggingInfo)
    throws InvalidIdFault, InvalidFieldFault, InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Deletes by ids and returns DeleteResult entries. Unlike the writes above, it takes
   * UserTerritoryDeleteHeader and no AssignmentRuleHeader, MruHeader or OwnerChangeOptions. Its
   * only declared checked fault is UnexpectedErrorFault.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "delete", targetNamespace = NS)
  @ResponseWrapper(localName = "deleteResponse", targetNamespace = NS)
  @WebMethod
  List<DeleteResult> delete(@WebParam(name = "ids", targetNamespace = NS) List<String> ids,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "UserTerritoryDeleteHeader", header = true) UserTerritoryDeleteHeader userTerritoryDeleteHeader,
    @WebParam(name = "EmailHeader", header = true) EmailHeader emailHeader,
    @WebParam(name = "AllowFieldTruncationHeader", header = true) AllowFieldTruncationHeader allowFieldTruncationHeader,
    @WebParam(name = "DisableFeedTrackingHeader", header = true) DisableFeedTrackingHeader disableFeedTrackingHeader,
    @WebParam(name = "StreamingEnabledHeader", header = true) StreamingEnabledHeader streamingEnabledHeader,
    @WebParam(name = "AllOrNoneHeader", header = true) AllOrNoneHeader allOrNoneHeader,
    @WebParam(name = "DuplicateRuleHeader", header = true) DuplicateRuleHeader duplicateRuleHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "DebuggingHeader", header = true) DebuggingHeader debuggingHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader,
    @WebParam(name = "DebuggingInfo", header = true, mode = WebParam.Mode.OUT) Holder<DebuggingInfo> debuggingInfo)
    throws UnexpectedErrorFault;

  /**
   * Sends LeadConvert entries and returns LeadConvertResult entries. It takes no MruHeader,
   * AssignmentRuleHeader, AllOrNoneHeader or EmailHeader, and it declares only
   * UnexpectedErrorFault.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "convertLead", targetNamespace = NS)
  @ResponseWrapper(localName = "convertLeadResponse", targetNamespace = NS)
  @WebMethod
  List<LeadConvertResult> convertLead(@WebParam(name = "leadConverts", targetNamespace = NS) List<LeadConvert> leadConverts,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "AllowFieldTruncationHeader", header = true) AllowFieldTruncationHeader allowFieldTruncationHeader,
    @WebParam(name = "DisableFeedTrackingHeader", header = true) DisableFeedTrackingHeader disableFeedTrackingHeader,
    @WebParam(name = "StreamingEnabledHeader", header = true) StreamingEnabledHeader streamingEnabledHeader,
    @WebParam(name = "DuplicateRuleHeader", header = true) DuplicateRuleHeader duplicateRuleHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "DebuggingHeader", header = true) DebuggingHeader debuggingHeader,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader,
    @WebParam(name = "DebuggingInfo", header = true, mode = WebParam.Mode.OUT) Holder<DebuggingInfo> debuggingInfo)
    throws UnexpectedErrorFault;

  /**
   * Has no body parameters, so its request wrapper is an empty describeGlobal element. Only
   * SessionHeader, CallOptions and PackageVersionHeader go out, and only LimitInfoHeader comes
   * back.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "describeGlobal", targetNamespace = NS)
  @ResponseWrapper(localName = "describeGlobalResponse", targetNamespace = NS)
  @WebMethod
  DescribeGlobalResult describeGlobal(@WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws UnexpectedErrorFault;

  /**
   * Despite the singular name, sObjectType is a List written as repeated elements, and a list of
   * DescribeSObjectResult comes back. LocaleOptions is sent here too, and InvalidSObjectFault is
   * declared.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "describeSObjects", targetNamespace = NS)
  @ResponseWrapper(localName = "describeSObjectsResponse", targetNamespace = NS)
  @WebMethod
  List<DescribeSObjectResult> describeSObjects(@WebParam(name = "sObjectType", targetNamespace = NS) List<String> sObjectType,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "PackageVersionHeader", header = true) PackageVersionHeader packageVersionHeader,
    @WebParam(name = "LocaleOptions", header = true) LocaleOptions localeOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Takes no body parameters and only SessionHeader and CallOptions in the header; it returns a
   * GetServerTimestampResult.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "getServerTimestamp", targetNamespace = NS)
  @ResponseWrapper(localName = "getServerTimestampResponse", targetNamespace = NS)
  @WebMethod
  GetServerTimestampResult getServerTimestamp(@WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws UnexpectedErrorFault;

  /**
   * Takes an sObjectType and a startDate to endDate window. Each XMLGregorianCalendar is written
   * in its XML lexical form, so its timezone goes out as set. Returns a GetUpdatedResult.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "getUpdated", targetNamespace = NS)
  @ResponseWrapper(localName = "getUpdatedResponse", targetNamespace = NS)
  @WebMethod
  GetUpdatedResult getUpdated(@WebParam(name = "sObjectType", targetNamespace = NS) String sObjectType,
    @WebParam(name = "startDate", targetNamespace = NS) XMLGregorianCalendar startDate,
    @WebParam(name = "endDate", targetNamespace = NS) XMLGregorianCalendar endDate,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Has the same parameters and faults as getUpdated and returns a GetDeletedResult, so one date
   * window can drive both calls.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "getDeleted", targetNamespace = NS)
  @ResponseWrapper(localName = "getDeletedResponse", targetNamespace = NS)
  @WebMethod
  GetDeletedResult getDeleted(@WebParam(name = "sObjectType", targetNamespace = NS) String sObjectType,
    @WebParam(name = "startDate", targetNamespace = NS) XMLGregorianCalendar startDate,
    @WebParam(name = "endDate", targetNamespace = NS) XMLGregorianCalendar endDate,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws InvalidSObjectFault, UnexpectedErrorFault;

  /**
   * Sends ids and returns EmptyRecycleBinResult entries. Like getServerTimestamp, it takes only
   * SessionHeader, CallOptions and the LimitInfoHeader response holder.
   */
  @WebResult(name = "result", targetNamespace = NS)
  @RequestWrapper(localName = "emptyRecycleBin", targetNamespace = NS)
  @ResponseWrapper(localName = "emptyRecycleBinResponse", targetNamespace = NS)
  @WebMethod
  List<EmptyRecycleBinResult> emptyRecycleBin(@WebParam(name = "ids", targetNamespace = NS) List<String> ids,
    @WebParam(name = "SessionHeader", header = true) SessionHeader sessionHeader,
    @WebParam(name = "CallOptions", header = true) CallOptions callOptions,
    @WebParam(name = "LimitInfoHeader", header = true, mode = WebParam.Mode.OUT) Holder<LimitInfoHeader> limitInfoHeader)
    throws UnexpectedErrorFault;
}
