// Stands in for the host engine: the builder of the catalog's tables and columns.
package dratalix.phoenix6_00_1327.api.metadata;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.ApiException;

public interface MetaMapBuilder {
	void buildMap(ApiContext session, MetaInfo metaInfo) throws ApiException;
}
