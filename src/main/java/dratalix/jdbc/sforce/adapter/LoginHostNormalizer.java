/*
 * Fills in the LoginHost property during normalization. It uses the LoginHost value if it is
 * non-empty, otherwise the servername value, and otherwise "login.salesforce.com". The result is
 * stored under the name of the property being handled. Validation does nothing.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ConnectionSpec;
import dratalix.phoenix6_00_1327.api.props.PropertyDefinition;
import dratalix.phoenix6_00_1327.api.props.PropertyHandler;
import dratalix.phoenix6_00_1327.api.props.PropertySource;

class LoginHostNormalizer implements PropertyHandler {

  static final LoginHostNormalizer INSTANCE = new LoginHostNormalizer();

  @Override
  public void normalize(final ConnectionSpec conSpec,
      final PropertyDefinition prop,
      final PropertySource propValues)
  {
    String loginHost = propValues.getString("LoginHost");
    // A null value and an empty string are treated alike, so a blank LoginHost falls through to
    // servername.
    if ((loginHost == null) || (loginHost.length() == 0)) {
      loginHost = propValues.getString("servername");
      if ((loginHost == null) || (loginHost.length() == 0)) {
        loginHost = "login.salesforce.com";
      }
    }
    propValues.set(prop.getName(), loginHost);
  }

  @Override
  public void validate(final ConnectionSpec conSpec,
      final PropertyDefinition prop,
      final PropertySource propValues)
  {
  }

}
