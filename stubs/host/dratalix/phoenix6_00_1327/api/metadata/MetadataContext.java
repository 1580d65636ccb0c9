// Stands in for the host engine: the catalog: schemas, imported keys and the driver's native metadata.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.List;

public interface MetadataContext extends MetaSchema {
	NativeMetaData getTypeInfo();

	Schema getSchema(int index);

	List<ImportedKey> getImportedKeys(Column column);
}
