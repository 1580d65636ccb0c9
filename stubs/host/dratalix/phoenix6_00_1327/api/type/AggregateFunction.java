// Stands in for the host engine: an aggregate function of a result column.
package dratalix.phoenix6_00_1327.api.type;

public interface AggregateFunction {
}
