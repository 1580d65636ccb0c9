// Stands in for the host engine: normalizes, then checks, a connection's settings when they are made.
package dratalix.phoenix6_00_1327.api.props;

import dratalix.phoenix6_00_1327.api.ConnectionSpec;

public interface PropertyHandler extends PropertyValidator, v {
	void normalize(ConnectionSpec conSpec, PropertyDefinition prop, PropertySource propValues);
}
