/*
 * Runs a Salesforce report as a CSV export and keeps the parsed rows in result. getURL() builds
 * the address from the report ID or redirect URL, fixed export options and the given parameter
 * values. configurePost() adds format=t and the report's parameter fields as a form body.
 * processResponse() parses the CSV reply into an InMemoryResultSet. The parameters and values
 * arrays are parallel, so values must have at least as many entries as parameters.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.ExceptionWrapper;
import dratalix.phoenix6_00_1327.api.metadata.MetaParameter;

public class ReportExportRequest extends SfPostHandler {

  static String footprint = "$Revision$";

  private final SfMetaReport report;

  private final MetaParameter[] parameters;

  private final Object[] values;

  private final SalesforceSession context;

  /**
   * Filled in only by processResponse; it stays null until a response has been handled.
   */
  InMemoryResultSet result;

  ReportExportRequest(final SalesforceSession conn, final SfMetaReport report,
      final MetaParameter[] parameters, final Object[] values)
  {
    super(conn);

    getRequest = true;

    this.report = report;
    this.parameters = parameters;
    this.values = values;
    this.context = conn;
  }

  @Override
  String getTypeName() {
    return "POST REPORT";
  }

  @Override
  String getURL(String baseUrl) throws ApiException {

    final StringBuilder sb = new StringBuilder();
    sb.append(baseUrl);

    // The report ID is preferred. The redirect URL is used only when there is no ID, and having
    // neither is error 9539.
    final String reportId = report.getID();
    if (reportId == null) {
      final String redirectURL = report.getRedirectURL();
      if (redirectURL == null) {
        throw errorFactory.error(9539);
      }
      sb.append(redirectURL);
    } else {
      sb.append(reportId);
    }

    sb.append('?');

    // Exporting the report results back to the client in CSV format.
    sb.append("export=1&enc=UTF-8&xf=csv");

    // Exporting specific values for the report's parameters. 
    if ((parameters != null) && (parameters.length > 0)) {
      final ConverterContext writer = new ConverterContext(context);

      // Null values are skipped completely, so that parameter is left out of the URL rather than
      // sent empty.
      for (int i = 0, len = parameters.length; i < len; ++i) {

        Object v = values[i];
        if (v == null) {
          continue;
        }

        final SfField p = (SfField) parameters[i];
        sb.append('&');
        sb.append(p.getActualName());
        sb.append('=');

        // The parameters might actually be single value picklists.
        if (p.getChoiceCount() > 0) {
          // For picklist parameters the value must be a String, and it must match one of the
          // field's choices or an invalid-choice error names the parameter.
          final String choiceSelected = (String) v; // if no choice found, throw an exception
          final String choice = p.findChoice(choiceSelected);
          if (choice == null) {
            throw errorFactory.invalidChoice(p.getName(), choiceSelected);
          }
          v = p.typeHandler.format(choice, null, writer);
        } else { // otherwise just output the value
          v = p.typeHandler.format(v, null, writer);
        }

        // Each formatted value is URL-encoded as UTF-8. Example: actual name "pv0" with the value
        // "a b" adds "&pv0=a+b".
        sb.append(URLEncoder.encode(v.toString(), StandardCharsets.UTF_8));

      } // for (int i = 0, len = parameters.length; i < len; ++i)
    } // if ((parameters != null) && (parameters.length > 0))

    return sb.toString();
  }

  @Override
  void processResponse(final InputStream ist) throws ApiException {
    // Replaces any earlier result with the rows parsed from this response.
    result = parseCsvResponse(ist);
  }

  @Override
  void configurePost(final HttpPost post) throws ApiException {
    // Set the post variable "format" to "t".

    final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("format", "t"));

    // Pass the values of the report parameters

    final SfField[] params = report.getFieldsWithParameters(true);
    if (params != null) {
      for (SfField p : params) {
        nvps.add(new BasicNameValuePair(p.getActualName(), p.getValue()));
      }
    }

    try {
      post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
    } catch (final UnsupportedEncodingException ex) {
      // Encoding failures are wrapped with the shared ExceptionWrapper rather than this handler's
      // errorFactory.
      throw ExceptionWrapper.wrap(ex);
    }
  }

}
