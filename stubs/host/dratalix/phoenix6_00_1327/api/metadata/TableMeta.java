// Stands in for the host engine: the schema a new table is defined in.
package dratalix.phoenix6_00_1327.api.metadata;

public interface TableMeta extends MetaSchema {
}
