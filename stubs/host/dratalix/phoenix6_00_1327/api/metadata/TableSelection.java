// Stands in for the host engine: the table a bulk job works on.
package dratalix.phoenix6_00_1327.api.metadata;

public class TableSelection {
	private final TableInfo table;

	public TableSelection(TableInfo table) {
		this.table = table;
	}

	public MetaObject getTable() {
		return table.getNativeTable();
	}
}
