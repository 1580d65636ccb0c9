// Stands in for the host engine: the column an ALTER TABLE changes.
package dratalix.phoenix6_00_1327.api.metadata;

public interface ChangeDefinition {
	String getName();

	ColumnMetadata getColumn();

	TableInfo getTable();
}
