// Stands in for the host engine: a joined parent table read with a query's rows.
package dratalix.phoenix6_00_1327.api.query;

public interface QueryReference extends QueryNode {
}
