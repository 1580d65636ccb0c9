// Stands in for the host engine: a query on one table.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;

public interface Query extends QueryNode {
	@Override
	QueryColumn getColumn(int index);

	TableInfo getTable();

	Expression getWhere();
}
