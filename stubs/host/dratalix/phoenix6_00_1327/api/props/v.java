// Stands in for the host engine: a handler given with a property definition.
package dratalix.phoenix6_00_1327.api.props;

public interface v {
}
