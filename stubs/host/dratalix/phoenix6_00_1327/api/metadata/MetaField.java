// Stands in for the host engine: a field of a native table as the engine reads it.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaField {
	String getName();

	int getSqlType();

	int getNativeTypeId();

	int getPrecision();

	int getScale();

	int getLength();
}
