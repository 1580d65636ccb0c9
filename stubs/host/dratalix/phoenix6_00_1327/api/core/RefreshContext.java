// Stands in for the host engine: the table whose cache refresh mode is asked for.
package dratalix.phoenix6_00_1327.api.core;

import dratalix.phoenix6_00_1327.api.metadata.TableInfo;

public interface RefreshContext {
	TableInfo getTable();
}
