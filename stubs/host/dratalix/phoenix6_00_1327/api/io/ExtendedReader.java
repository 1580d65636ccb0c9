// Stands in for the host engine: a reader that answers aggregated columns.
package dratalix.phoenix6_00_1327.api.io;

import dratalix.phoenix6_00_1327.api.type.Aggregate;

public interface ExtendedReader {
	Object getDataForAggregatedColumn(int ordinal, Aggregate aggregate);
}
