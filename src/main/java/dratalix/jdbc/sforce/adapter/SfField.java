/*
 * Holds what is known about one report field: a fixed actual name, a display name that may be
 * built up in pieces, a current value, and an ordered map of choices from id to display text. A
 * field starts as VARCHAR, and applyNativeType replaces its SQL type and converter with the ones
 * the shared column-type registry gives for a native type id. SfMetaReport.prepareFields assigns
 * the field's identifier name and type and lists its choices in the description.
 */
package dratalix.jdbc.sforce.adapter;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

import dratalix.phoenix6_00_1327.api.metadata.MetaReportField;

/**
 * Represents the meta information we have about a Salesforce report field.
 */
class SfField extends MetaReportField {

  static String footprint = "$Revision$"; //$NON-NLS-1$

  private final String actualName;
  private String displayName;

  private String value = ""; //$NON-NLS-1$ // current field value

  private Map<String, String> choices;

  // Optional handler to parse incoming report data for parameterized columns.

  TypeConverter<?> typeHandler;

  /**
   * Creates a report field with the given Salesforce name.
   *
   * @param name
   */
  SfField(String name) {

    this.sqlType = Types.VARCHAR; // fields start as strings until a native type is applied

    this.actualName = name;
  }

  void applyNativeType(int type) {
    // Both sqlType and typeHandler are overwritten, so a later call fully replaces the type that
    // an earlier call set.
    SforceColumnType columnType = (SforceColumnType) SforceColumnTypes.INSTANCE.getType(type);
    this.sqlType = columnType.getSqlType();
    this.typeHandler = (TypeConverter<?>) columnType.getConverter();
  }

  String getDisplayName() {
    return displayName;
  }

  void setDisplayName(String name) {
    this.displayName = name;
  }

  /**
   * Pieces are joined with no separator: "Start" followed by "Date" gives "StartDate".
   */
  void appendDisplayName(String name) {
    if (this.displayName == null) {
      this.displayName = name;
    }
    else {
      this.displayName += name;
    }
  }

  void setDefaultValue(String value) {
    this.defaultValue = value;
  }

  String getActualName() {
    return actualName;
  }

  void setDescription(String description) {
    this.description = description;
  }

  String getValue() {
    return value;
  }

  void setValue(String value) {
    this.value = value;
  }

  /**
   * The map is created on the first choice; a LinkedHashMap keeps insertion order, and a repeated
   * id replaces its display text but keeps its original position.
   */
  void addChoice(String id, String display) {
    if (choices == null) {
      choices = new LinkedHashMap<String, String>();
    }
    choices.put(id, display);
  }

  @Override
  public int getChoiceCount() {
    return choices == null ? 0 : choices.size();
  }

  boolean hasChoice(String choice) {
    return choices == null ? false : choices.containsKey(choice);
  }

  /**
   * Tries an exact id lookup first, then a case-insensitive match against the display values,
   * returning the display text: with {"1" -> "Open"}, both "1" and "open" give "Open". At least
   * one choice must have been added first.
   */
  String findChoice(String choice) {
    String result = choices.get(choice);
    if (result == null) {
      for (String actual : choices.values()) {
        if (choice.equalsIgnoreCase(actual)) {
          result = actual;
          break;
        }
      }
    }
    return result;
  }

  @Override
  public String getChoice(int index) {
    // Counts index down while walking the values in insertion order; an index past the end returns
    // null.
    for (String result : choices.values()) {
      if (index-- == 0) {
        return result;
      }
    }
    return null;
  }

  /**
   * Needs a non-empty value: "NAME" gives "NAME1", "NAME1" gives "NAME2", and "NAME9" gives
   * "NAME91" rather than carrying into "NAME10".
   */
  static String nextSuffix(String value) {
    char c = value.charAt(value.length() - 1);
    if (!Character.isDigit(c)) {
      return value + "1";
    }
    else {
      int d = Character.digit(c, 10);
      if (d == 9) {
        return value + "1";
      }
      else {
        d++;
        return value.substring(0, value.length() - 1) + d;
      }
    }
  }

}
