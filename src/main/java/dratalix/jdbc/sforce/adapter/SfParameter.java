/*
 * Describes one report parameter: a fixed actual name and native type id, a display name that may
 * be built up in pieces, and a current value. The SQL type and converter are resolved once, in the
 * constructor, from the type system passed in, unlike SfField, which starts as VARCHAR. Public
 * setters fill the inherited precision, scale and auto-increment values, and nextSuffix has the
 * same numbering rule as SfField's.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.metadata.MetaReportParameter;

class SfParameter extends MetaReportParameter {

  static String footprint = "$Revision$"; //$NON-NLS-1$

  private final String actualName;
  private final int nativeType;
  private String displayName;

  private String value = ""; //$NON-NLS-1$ // current parameter value

  // converter for the parameter's native type
  TypeConverter<?> typeHandler;

  /**
   * Creates a report parameter with the given Salesforce name and native type.
   *
   * @param name
   * @param nativeType
   * @param typeSystem
   */
  SfParameter(String name, int nativeType, SforceColumnTypes typeSystem) {
    this.actualName = name;
    this.nativeType = nativeType;

    // The type system must know nativeType, because the result's SQL type and converter are read
    // straight away.
    SforceColumnType type = (SforceColumnType) typeSystem.getType(nativeType);
    this.sqlType = type.getSqlType();
    this.typeHandler = (TypeConverter<?>) type.getConverter();
  }

  int getNativeTypeId() {
    return nativeType;
  }

  String getDisplayName() {
    return displayName;
  }

  void setDisplayName(String name) {
    this.displayName = name;
  }

  /**
   * Pieces are joined with no separator, as in SfField.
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
   * Needs a non-empty value: "ID" gives "ID1", "ID3" gives "ID4", and "ID9" gives "ID91".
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

  public void setPrecision(Integer precision) {
    this.precision = precision;
  }

  public void setScale(Integer scale) {
    this.scale = scale;
  }

  public void setAutoIncrement(boolean autoIncrement) {
    this.autoIncrement = autoIncrement;
  }

  public TypeConverter<?> getTypeHandler() {
    return typeHandler;
  }

}
