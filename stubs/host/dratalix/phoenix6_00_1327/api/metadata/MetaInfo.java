// Stands in for the host engine: the catalog that a MetaMapBuilder fills.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaInfo extends MetadataContext {
	void setTypeInfo(NativeMetaData typeInfo);

	void addImportedKey(ImportedKey key);
}
