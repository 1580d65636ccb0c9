// Stands in for the host engine: a relationship between tables, with the driver's own description of it.
package dratalix.phoenix6_00_1327.api.metadata;

public class Relationship {
	private final Object nativeRelationship;
	private final TableInfo table;

	public Relationship(Object nativeRelationship, TableInfo table) {
		this.nativeRelationship = nativeRelationship;
		this.table = table;
	}

	public Object getNativeRelationship() {
		return nativeRelationship;
	}

	public TableInfo getTable() {
		return table;
	}
}
