// Stands in for the host engine: a table of the catalog.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.List;

public interface TableInfo extends MetaTable, TableHandle, Table {
	MetaObject getNativeTable();

	@Override
	QueryColumn getColumn(int index);

	List<QueryColumn> getColumnList();

	MetadataContext getCatalog();
}
