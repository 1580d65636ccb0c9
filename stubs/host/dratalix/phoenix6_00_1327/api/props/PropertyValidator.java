// Stands in for the host engine: checks a connection's settings when they are made.
package dratalix.phoenix6_00_1327.api.props;

import dratalix.phoenix6_00_1327.api.ConnectionSpec;

public interface PropertyValidator {
	void validate(ConnectionSpec conSpec, PropertyDefinition prop, PropertySource propValues);
}
