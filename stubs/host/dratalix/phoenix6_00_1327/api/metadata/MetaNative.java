// Stands in for the host engine: native metadata.
package dratalix.phoenix6_00_1327.api.metadata;

public interface MetaNative {
}
