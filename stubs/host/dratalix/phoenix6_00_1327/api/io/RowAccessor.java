// Stands in for the host engine: the values of the current row.
package dratalix.phoenix6_00_1327.api.io;

import dratalix.phoenix6_00_1327.api.metadata.MetaField;
import dratalix.phoenix6_00_1327.api.metadata.MetaObject;

public interface RowAccessor {
	Object getData(int ordinal);

	int getFieldCount();

	MetaField getMetaField(int ordinal);

	MetaObject getMetaObject();

	ReferenceAccessor getReference(int ordinal);

	int getReferenceCount();
}
