// Stands in for the host engine: an aggregate of a grouped query.
package dratalix.phoenix6_00_1327.api.type;

public interface Aggregate {
}
