// Stands in for the host engine: a relational column.
package dratalix.phoenix6_00_1327.api.metadata;

public interface Column {
	String getName();

	ColumnMetadata getColumnMeta();

	TableInfo getTable();
}
