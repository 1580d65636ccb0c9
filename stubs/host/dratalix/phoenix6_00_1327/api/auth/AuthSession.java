// Stands in for the host engine: what an authentication model reads from its session.
package dratalix.phoenix6_00_1327.api.auth;

import dratalix.phoenix6_00_1327.api.props.PropertySource;

public interface AuthSession {
	PropertySource getProperties();
}
