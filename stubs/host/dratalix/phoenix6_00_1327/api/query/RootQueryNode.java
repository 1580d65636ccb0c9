// Stands in for the host engine: the root node of a query plan.
package dratalix.phoenix6_00_1327.api.query;

public interface RootQueryNode extends QueryNode {
}
