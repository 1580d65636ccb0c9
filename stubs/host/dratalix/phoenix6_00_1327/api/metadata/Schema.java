// Stands in for the host engine: a schema of the catalog; tables are found by name or native name, ignoring case.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.ArrayList;
import java.util.List;

public class Schema implements TableMeta {
	private final MetadataContext catalog;
	private final List<TableInfo> tables = new ArrayList<>();

	public Schema(MetadataContext catalog) {
		this.catalog = catalog;
	}

	public void addTable(BasicTableInfo table) {
		table.setCatalog(catalog);
		tables.add(table);
	}

	public int getTableCount() {
		return tables.size();
	}

	public TableInfo getTable(int index) {
		return tables.get(index);
	}

	public TableInfo findTable(String name) {
		for (TableInfo table : tables) {
			if (table.getName().equalsIgnoreCase(name) || name.equalsIgnoreCase(table.getNativeName()))
				return table;
		}
		return null;
	}

	@Override
	public MetaSchema getParentSchema() {
		return catalog;
	}

	@Override
	public MetaNative getMetaNative() {
		return catalog.getMetaNative();
	}
}
