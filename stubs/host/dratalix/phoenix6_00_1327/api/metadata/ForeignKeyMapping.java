// Stands in for the host engine: a changed column that is written through a relationship.
package dratalix.phoenix6_00_1327.api.metadata;

public class ForeignKeyMapping {
	private final Relationship relationship;
	private final ColumnInfo column;

	public ForeignKeyMapping(Relationship relationship, ColumnInfo column) {
		this.relationship = relationship;
		this.column = column;
	}

	public Relationship getRelationship() {
		return relationship;
	}

	/**
	 * The column of the referenced table that the value matches.
	 */
	public ColumnInfo getColumn() {
		return column;
	}
}
