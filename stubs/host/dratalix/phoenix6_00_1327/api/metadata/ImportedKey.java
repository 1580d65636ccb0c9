// Stands in for the host engine: a foreign key column and the table whose key it holds.
package dratalix.phoenix6_00_1327.api.metadata;

public class ImportedKey {
	private final ColumnInfo column;
	private final TableInfo primaryTable;

	public ImportedKey(ColumnInfo column, TableInfo primaryTable) {
		this.column = column;
		this.primaryTable = primaryTable;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public TableInfo getPrimaryTable() {
		return primaryTable;
	}
}
