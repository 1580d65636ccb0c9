/*
 * Fetches a report's parameter information over HTTP through the SfPostHandler request flow.
 * getURL() adds the report's redirect URL to the base URL. configurePost() sends format=t and the
 * current parameter values as a UTF-8 form body. processResponse() parses the reply with TagSoup's
 * lenient SAX parser into a ReportParameterHandler. It then gives the report first its prepared
 * fields, then its valued fields.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import dratalix.phoenix6_00_1327.api.ApiException;

public class ParameterInfoRequest extends SfPostHandler {

  static String footprint = "$Revision$";

  private final SfMetaReport report;

  ParameterInfoRequest(final SalesforceSession conn, final SfMetaReport report) {
    super(conn);
    this.report = report;
    // Sets the inherited getRequest flag, which controls how the base class sends this request.
    getRequest = true;
  }

  @Override
  String getTypeName() {
    return "GET PARAMETER INFO2";
  }

  /**
   * Appends the report's redirect URL to the base URL.
   * 
   * @param baseUrl
   * @return
   * @throws ApiException 
   */
  @Override
  String getURL(String baseUrl) throws ApiException {

    final StringBuilder sb = new StringBuilder();
    sb.append(baseUrl);

    final String redirectURL = report.getRedirectURL();
    // Without a redirect URL there is no address to call, so the request fails with error 9539
    // before anything is sent.
    if (redirectURL == null) {
      throw errorFactory.error(9539);
    }

    sb.append(redirectURL);

    return sb.toString();
  }

  @Override
  void processResponse(final InputStream ist) throws ApiException {

    ReportParameterHandler handler = new ReportParameterHandler();

    // TagSoup's factory accepts markup that is not well-formed XML, which a standard SAX parser
    // would reject.
    final SAXParserFactory spf = new SAXFactoryImpl();
    try {
      final SAXParser parser = spf.newSAXParser();
      parser.parse(ist, handler);

      // prepareFields is called before setFields; the two calls are kept in this order.
      SfField[] prepared = handler.getPreparedFields();
      report.prepareFields(prepared);

      SfField[] valued = handler.getValuedFields();
      report.setFields(valued);

    } catch (final SAXException ex) {
      throw errorFactory.wrap(ex, 10009);
    } catch (final ParserConfigurationException ex) {
      throw errorFactory.wrap(ex, 10010);
    } catch (final IOException ex) {
      throw errorFactory.wrap(ex);
    }
  }

  @Override
  void configurePost(final HttpPost post) throws ApiException {
    //    Set the post variable "format" to "t".

    final java.util.List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("format", "t"));

    // Pass the values of the report parameters

    final SfField[] params = report.getFieldsWithParameters(false);
    if (params != null) {
      for (SfField p : params) {
        nvps.add(new BasicNameValuePair(p.getActualName(), p.getValue()));
      }
    }

    try {
      post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
    } catch (final UnsupportedEncodingException ex) {
      throw errorFactory.wrap(ex);
    }
  }

}
