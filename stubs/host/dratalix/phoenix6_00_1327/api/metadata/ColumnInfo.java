// Stands in for the host engine: a column of the catalog.
package dratalix.phoenix6_00_1327.api.metadata;

public interface ColumnInfo extends MetaColumn, ChangeDefinition {
	/**
	 * The position of the column in the primary key, or -1.
	 */
	int getKeyPosition();
}
