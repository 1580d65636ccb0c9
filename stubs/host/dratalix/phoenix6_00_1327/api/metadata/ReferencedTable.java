// Stands in for the host engine: a table that a foreign key references.
package dratalix.phoenix6_00_1327.api.metadata;

public interface ReferencedTable {
	String getNativeName();
}
