// Stands in for the host engine: a relational table over a native table.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaTable {
	String getName();

	MetaObject getMetaObject();

	int getColumnCount();

	MetaColumn getColumn(int index);
}
