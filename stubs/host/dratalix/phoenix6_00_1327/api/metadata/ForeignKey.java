// Stands in for the host engine: a foreign key of a native table.
package dratalix.phoenix6_00_1327.api.metadata;

public class ForeignKey {
	private final MetaObject table;
	private final MetaField column;
	private final MetaObject referencedTable;

	public ForeignKey(MetaObject table, MetaField column, MetaObject referencedTable) {
		this.table = table;
		this.column = column;
		this.referencedTable = referencedTable;
	}

	public MetaObject getTable() {
		return table;
	}

	public MetaField getColumn() {
		return column;
	}

	public MetaObject getReferencedTable() {
		return referencedTable;
	}
}
