// Stands in for the host engine: an AND or OR of expressions.
package dratalix.phoenix6_00_1327.api.query;

public interface CompoundExpression extends Expression {
	int getOperandCount();

	Expression getOperand(int index);
}
