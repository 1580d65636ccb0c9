// Stands in for the host engine: the driver's native metadata kept by the catalog.
package dratalix.phoenix6_00_1327.api.metadata;

public interface NativeMetaData extends MetaNative {
}
