// Stands in for the host engine: a column as a query selects it.
package dratalix.phoenix6_00_1327.api.metadata;

public interface QueryColumn extends ColumnInfo {
	MetaField getMetaField();
}
