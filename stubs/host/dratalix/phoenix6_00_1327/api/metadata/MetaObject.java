// Stands in for the host engine: a native table.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaObject {
	String getName();

	MetaField getColumn(int index);

	boolean isRefreshable();
}
