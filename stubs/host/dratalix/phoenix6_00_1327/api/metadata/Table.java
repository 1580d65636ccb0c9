// Stands in for the host engine: a table seen from a column definition.
package dratalix.phoenix6_00_1327.api.metadata;

public interface Table extends ReferencedTable {
	MetaNative getMetaNative();
}
