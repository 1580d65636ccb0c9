/*
 * Parses an XML report listing into SfMetaReport objects and turns report fields into typed,
 * uniquely named parameters. parseReports streams the XML, hands each top-level element to
 * readReportList, which calls initialize on each report element to build its name and read its id,
 * url, description and isPublic children. Reports in a fixed exclusion list, or whose URL contains
 * edit=yes, are logged at FINEST and dropped; the others get unique names and are kept.
 * prepareFields derives a column identifier and a type for each field and describes its choices
 * before registering the fields as parameters. getFieldsWithParameters can append these parameters
 * after the fields stored by setFields.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import dratalix.phoenix6_00_1327.api.ApiException;
import dratalix.phoenix6_00_1327.api.Errors;
import dratalix.phoenix6_00_1327.api.io.XmlFactories;
import dratalix.phoenix6_00_1327.api.metadata.MetaReport;
import dratalix.phoenix6_00_1327.api.metadata.ReportColumn;

/**
 * Represents the metadata of a Salesforce report, including its parameters.
 */
class SfMetaReport extends MetaReport {

  static String footprint = "$Revision$"; //$NON-NLS-1$

  private static final String RESULT_ELEMENT = "result"; //$NON-NLS-1$
  private static final String REPORT_ELEMENT = "report"; //$NON-NLS-1$
  private static final String ID_ELEMENT = "id"; //$NON-NLS-1$
  private static final String URL_ELEMENT = "url"; //$NON-NLS-1$
  private static final String IS_PUBLIC_ELEMENT = "isPublic"; //$NON-NLS-1$
  private static final String DESCRIPTION_ELEMENT = "description"; //$NON-NLS-1$

  private static final String ELLIPSIS_SUFFIX = ", ..."; //$NON-NLS-1$
  /**
   * 255 minus the 5-character ellipsis gives 250, the length limit checked before adding another
   * choice to a description.
   */
  private static final int MAX_CHOICE_LIST_LENGTH = 255 - ELLIPSIS_SUFFIX.length();

  private String id;
  private String url;
  private boolean publicFlag;

  private SfField[] fields;

  private String redirectURL;

  /**
   * Any XMLStreamException is wrapped into an ApiException; the reader is closed only when parsing
   * reaches the end of the document.
   */
  static ArrayList<SfMetaReport> parseReports(InputStream stream, ErrorFactory ef) throws ApiException {

    ArrayList<SfMetaReport> reports = new ArrayList<SfMetaReport>();
    XMLInputFactory factory = XmlFactories.createInputFactory();
    XMLStreamReader reader;
    try {
      reader = factory.createXMLStreamReader(stream, "UTF-8");
      int type = reader.next();
      while (type != XMLEvent.END_DOCUMENT) {
        if (type == XMLEvent.START_ELEMENT) {
          expectElement(reader, RESULT_ELEMENT);
          readReportList(reader, reports, ef);
        }
        type = reader.next();
      }
      reader.close();
    }
    catch (XMLStreamException e) {
      throw Errors.wrap(e);
    }
    return reports;
  }

  /**
   * Reads report elements until the end tag of the enclosing element; initialize consumes each
   * report up to its own end tag, so this loop then sees the next sibling.
   */
  static void readReportList(XMLStreamReader reader, ArrayList<SfMetaReport> items, ErrorFactory ef)
      throws XMLStreamException, ApiException {

    // Duplicate item names get a numeric suffix so that every name in the items list is unique.

    HashSet<String> usedNames = new HashSet<String>();
    int type = reader.next();
    while (type != XMLEvent.END_ELEMENT) {
      if (type == XMLEvent.START_ELEMENT) {
        expectElement(reader, REPORT_ELEMENT);
        SfMetaReport item = new SfMetaReport();
        item.initialize(reader);
        if (item.isDiscarded()) {
          if (ef.logBuilder.isLoggable(Level.FINEST)) {
            ef.logBuilder
	      .message("Discarding")
	      .attribute("Name", item.name)
	      .attribute("Id", item.id)
	      .attribute("URL", item.url)
	      .attribute("Description", item.description)
	      .flag("Public", item.publicFlag)
	      .log(Level.FINEST, "SfMetaReport.processResult");
          }
        }
        else {
          String tryName = item.getName();
          int count = 0;
          // A clashing name gets the smallest free number: three reports named "A" become "A",
          // "A1" and "A2", because the third tries "A1" after "A" and then "A2".
          for (; usedNames.contains(tryName); count++) {
            tryName = item.getName() + (count + 1);
          }

          if (count != 0) {
            item.setName(tryName);
          }
          usedNames.add(tryName);

          items.add(item);
        }
      }
      else if (type == XMLEvent.CHARACTERS) {
        // Whitespace between elements is ignored; any other text is an error.
        String text = reader.getText().trim();
        if (text.length() > 0) {
          throw ef.unexpectedText(text);
        }
      }
      type = reader.next();

    }
  }

  /**
   * Builds the name as FOLDER_REPORT: folder "Campaign Reports" and report "Campaign Contacts"
   * give "CAMPAIGN_REPORTS_CAMPAIGN_CONTACTS", one of the excluded names. The loop stops at the
   * first end tag it meets; getElementText consumes a known child up to its own end tag.
   */
  void initialize(XMLStreamReader reader) throws XMLStreamException {

    StringBuilder nameBuilder = new StringBuilder();

    String folderName = reader.getAttributeValue(null, "foldername");
    if (folderName != null) {
      appendIdentifier(nameBuilder, folderName);
      nameBuilder.append('_');
    }

    String reportName = reader.getAttributeValue(null, "name");
    if (reportName != null) {
      appendIdentifier(nameBuilder, reportName);
    }

    setName(nameBuilder.toString());

    // Read the child elements up to the end of the report element

    int type = reader.next();
    while (type != XMLEvent.END_ELEMENT) {
      if (type == XMLEvent.START_ELEMENT) {

        String element = reader.getLocalName();
        if (element.compareTo(ID_ELEMENT) == 0) {
          this.id = reader.getElementText();
        }
        else if (element.compareTo(URL_ELEMENT) == 0) {
          this.url = reader.getElementText();
        }
        else if (element.compareTo(DESCRIPTION_ELEMENT) == 0) {
          this.description = reader.getElementText();
        }
        else if (element.compareTo(IS_PUBLIC_ELEMENT) == 0) {
          String isPublic = reader.getElementText();
          // parseBoolean gives true only for "true" in any letter case; anything else, including
          // an empty value, gives false.
          this.publicFlag = Boolean.parseBoolean(isPublic);
        }
      }
      type = reader.next();
    }
  }

  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }

  boolean isPublic() {
    return publicFlag;
  }

  boolean isDiscarded() {

    // Special reports that should not be included. Note that this is a case sensitive compare.

    if (name.equals("CAMPAIGN_REPORTS_CAMPAIGN_CALL_DOWN_REPORT")
        || name.equals("CAMPAIGN_REPORTS_CAMPAIGN_CONTACTS") || name.equals("CAMPAIGN_REPORTS_CAMPAIGN_LEADS")
        || name.equals("CAMPAIGN_REPORTS_CAMPAIGN_MEMBER_ANALYSIS_REPORT")
        || name.equals("CAMPAIGN_REPORTS_CAMPAIGN_ROI_ANALYSIS_REPORT")
        || name.equals("CAMPAIGN_REPORTS_CAMPAIGN_MEMBER_REPORT")
        || name.equals("CAMPAIGN_REPORTS_CAMPAIGNS_WITH_INFLUENCED_OPPORTUNITIES")) {

      return true;
    }

    // A report with no URL is kept; one whose URL contains edit=yes is dropped.
    if (url == null || url.indexOf("edit=yes") == -1) {
      return false;
    }
    return true;
  }

  /**
   * Because isDiscarded drops URLs containing edit=yes, a report returned by readReportList can
   * only be true here through paramform=yes.
   */
  boolean hasEditForm() {
    if (url == null || (url.indexOf("edit=yes") == -1 && url.indexOf("paramform=yes") == -1)) {
      return false;
    }
    return true;
  }

  /**
   * Use a routine like this method with other metadata subtypes to derive identifiers usable as table or column names from
   * natural language strings like report names or report column names.
   *
   * @param buffer
   * @param name
   */

  private static void appendIdentifier(StringBuilder buffer, String name) {
    // Upper-cases the text, skips characters until the buffer has a valid identifier start, turns
    // whitespace into underscores and drops other characters: "3rd Quarter-Sales" gives
    // "RD_QUARTERSALES". The start rule checks the whole buffer, so text appended after a folder
    // prefix follows only the part rule.
    name = name.toUpperCase(); // convert to upper case
    int n = name.length();
    for (int i = 0; i < n; i++) {
      char c = name.charAt(i);
      if (buffer.length() == 0) {
        if (Character.isJavaIdentifierStart(c)) {
          buffer.append(c);
        }
      }
      else {
        if (Character.isJavaIdentifierPart(c)) {
          buffer.append(c);
        }
        else if (Character.isWhitespace(c)) {
          buffer.append('_');
        }
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb
      .append("\nName:        ").append(name) //$NON-NLS-1$
      .append("\nId:          ").append(id) //$NON-NLS-1$
      .append("\nURL:         ").append(url) //$NON-NLS-1$
      .append("\nDescription: ").append(description) //$NON-NLS-1$
      .append("\nPublic:      ").append(publicFlag) //$NON-NLS-1$
      .append("\n");
    return sb.toString();
  }

  /**
   * possibleID is a scratch buffer reused for each identifier and each choice description, and it
   * is emptied after each use. The fields passed in become the parameters; they are separate from
   * the array given to setFields.
   */
  void prepareFields(SfField[] fields) {
    StringBuilder possibleID = new StringBuilder();
    HashSet<String> used = new HashSet<String>();

    // Process each field and determine the column names and types

    for (SfField field : fields) {

      // Create a column identifier
      // Lengths of the identifiers are not checked

      appendIdentifier(possibleID, field.getDisplayName());

      String identifier = possibleID.toString();
      // Clashing identifiers are bumped with SfField.nextSuffix: a second "NAME" becomes "NAME1",
      // and a third tries "NAME1" and then "NAME2".
      for (; used.contains(identifier); identifier = SfField.nextSuffix(identifier)) {
      }

      used.add(identifier);
      field.setName(identifier);
      possibleID.setLength(0);

      // native type ids of the column type system; date columns get their own type
      int type = SforceColumnTypeConstants.TEXT_ID;
      // Only these three exact identifiers get the date type; every other field stays text.
      if (identifier.equals("START_DATE") || identifier.equals("END_DATE") || identifier.equals("CREATED_SINCE")) {
        type = SforceColumnTypeConstants.DATE_ID;
      }

      field.applyNativeType(type);

      if (field.getChoiceCount() > 0) {
        possibleID.append("Choices: ");
        for (int index = 0; index < field.getChoiceCount(); index++) {
          String choice = field.getChoice(index);
          // Before each choice is added, its length plus the text so far is checked against 250;
          // when the limit would be passed, the ellipsis is appended and the remaining choices are
          // left out.
          if (choice.length() + possibleID.length() > MAX_CHOICE_LIST_LENGTH) {
            possibleID.append(ELLIPSIS_SUFFIX);
            break;
          }
          if (index != 0) {
            possibleID.append(", ");
          }
          possibleID.append(choice);
        }
        field.setDescription(possibleID.toString());
        possibleID.setLength(0);
      }
    }

    super.setParameters(fields);
  }

  void setFields(SfField[] fields) {
    this.fields = fields;
  }

  /**
   * Without parametersAsColumns this returns the stored array itself. With it, a new array holds
   * the fields followed by the parameters in order; each parameter is cast to SfField, as
   * prepareFields registered them.
   */
  SfField[] getFieldsWithParameters(boolean parametersAsColumns) {
    SfField[] fields = this.fields;

    if (parametersAsColumns) {
      fields = new SfField[this.fields.length + getParameterCount()];
      for (int index = 0; index < this.fields.length; index++) {
        fields[index] = this.fields[index];
      }
      for (int index = 0; index < getParameterCount(); index++) {
        fields[this.fields.length + index] = (SfField) getParameterAt(index);
      }
    }
    return fields;
  }

  void setRedirectURL(String value) {
    redirectURL = value;
  }

  String getRedirectURL() {
    return redirectURL;
  }

  /**
   * Gives null when no parameters have been registered.
   */
  public SfField getParameter(String name) {
    return parameterMap == null ? null : (SfField) parameterMap.get(name);
  }

  /**
   * Returns the report column of that name, or null.
   */
  SfParameter findColumn(String name) {
    for (ReportColumn column : getColumns()) {
      if (((SfParameter) column).getName().equals(name)) {
        return (SfParameter) column;
      }
    }
    return null;
  }
}
