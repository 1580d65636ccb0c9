// Stands in for the host engine: a relational column and its native field.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaColumn extends Column {
	MetaField getField();
}
