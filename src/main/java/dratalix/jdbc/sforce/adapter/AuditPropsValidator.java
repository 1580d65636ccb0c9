/*
 * Checks that two connection properties agree: unless DeletedRowsBehavior is 1, AuditColumns must
 * be "All" or "AuditOnly", or validation fails with an incompatible-properties error.
 * Normalization does nothing.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ConnectionSpec;
import dratalix.phoenix6_00_1327.api.props.PropertyDefinition;
import dratalix.phoenix6_00_1327.api.props.PropertyHandler;
import dratalix.phoenix6_00_1327.api.props.PropertySource;
import dratalix.phoenix6_00_1327.api.props.PropertyValues;

class AuditPropsValidator implements PropertyHandler {

  /**
   * Shared stateless instance; the handler keeps no fields, so one object serves every connection.
   */
  static final AuditPropsValidator INSTANCE = new AuditPropsValidator();

  @Override
  public void normalize(final ConnectionSpec conSpec,
      final PropertyDefinition prop,
      final PropertySource propValues)
  {
  }

  @Override
  public void validate(final ConnectionSpec conSpec,
      final PropertyDefinition prop,
      final PropertySource propValues)
  {
    final int drb = propValues.getInteger("DeletedRowsBehavior");
    final String auditCol = propValues.getString("AuditColumns");

    // Example: DeletedRowsBehavior 0 with AuditColumns "All" passes; the same with any other
    // AuditColumns text throws.
    if ((drb != 1) &&
        !auditCol.equals("All") &&
        !auditCol.equals("AuditOnly"))
    {
      // The error names the DeletedRowsBehavior value at index 1 of its value table, next to the
      // AuditColumns value that conflicts with it.
      throw new ErrorFactory(null).incompatibleProperties(
          "DeletedRowsBehavior",
          PropertyValues.deletedRowsBehaviorValues[1],
          "AuditColumns",
          auditCol);
    }
  }
}
