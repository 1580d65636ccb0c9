package dratalix.jdbc.sforce.adapter;

/**
 * Indexes of special columns in a query result.
 */

class SfColumnIndexes {

  static String footprint = "$Revision$"; //$NON-NLS-1$

  /**
   * -1 marks a column that is not in the result. SfResultReader checks for it before reading.
   */
  int deletedIndex = -1;
  int lastModifiedIndex = -1;
  String soql;

}
