// Stands in for the host engine: a reference to a native table.
package dratalix.phoenix6_00_1327.api.metadata;

public interface TableHandle {
	MetaObject resolve();
}
