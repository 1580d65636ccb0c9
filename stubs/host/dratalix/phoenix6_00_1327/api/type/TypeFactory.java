// Stands in for the host engine: the driver's data types, found by type name.
package dratalix.phoenix6_00_1327.api.type;

public interface TypeFactory {
	DataType getType(String name);
}
