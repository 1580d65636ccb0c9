// Stands in for the host engine: the catalog: one schema of tables, the imported keys and the driver's native metadata.
package dratalix.phoenix6_00_1327.api.metadata;

import java.util.ArrayList;
import java.util.List;

public class BasicMetaInfo implements MetaInfo {
	private NativeMetaData typeInfo;
	private final List<Schema> schemas = new ArrayList<>();
	private final List<ImportedKey> importedKeys = new ArrayList<>();

	public BasicMetaInfo() {
		schemas.add(new Schema(this));
	}

	@Override
	public NativeMetaData getTypeInfo() {
		return typeInfo;
	}

	@Override
	public void setTypeInfo(NativeMetaData typeInfo) {
		this.typeInfo = typeInfo;
	}

	@Override
	public Schema getSchema(int index) {
		return schemas.get(index);
	}

	@Override
	public void addImportedKey(ImportedKey key) {
		importedKeys.add(key);
	}

	@Override
	public List<ImportedKey> getImportedKeys(Column column) {
		List<ImportedKey> keys = new ArrayList<>();
		for (ImportedKey key : importedKeys) {
			Column c = key.getColumn();
			if (c.getName().equalsIgnoreCase(column.getName()) && c.getTable().getName().equalsIgnoreCase(column.getTable().getName()))
				keys.add(key);
		}
		return keys;
	}

	@Override
	public MetaSchema getParentSchema() {
		return null;
	}

	@Override
	public MetaNative getMetaNative() {
		return typeInfo;
	}
}
