// Stands in for the host engine: the table an ALTER TABLE ADD FOREIGN KEY references.
package dratalix.phoenix6_00_1327.api.metadata;

public class ForeignKeyDefinition implements ReferencedTable {
	private final TableInfo referencedTable;

	public ForeignKeyDefinition(TableInfo referencedTable) {
		this.referencedTable = referencedTable;
	}

	@Override
	public String getNativeName() {
		return referencedTable.getNativeName();
	}
}
