// Stands in for the host engine: an expression of a WHERE tree.
package dratalix.phoenix6_00_1327.api.query;

public interface Expression {
	/**
	 * One of the NODE_TYPE/TYPE codes of the node classes.
	 */
	int getType();

	void accept(QueryVisitor visitor);
}
