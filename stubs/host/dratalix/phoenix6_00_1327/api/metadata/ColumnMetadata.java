// Stands in for the host engine: the native description of a column.
package dratalix.phoenix6_00_1327.api.metadata;

public interface ColumnMetadata extends MetaField {
	int getTypeId();
}
