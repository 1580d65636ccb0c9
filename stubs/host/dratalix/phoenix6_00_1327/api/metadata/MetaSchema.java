// Stands in for the host engine: a schema of the catalog.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaSchema {
	MetaSchema getParentSchema();

	MetaNative getMetaNative();
}
