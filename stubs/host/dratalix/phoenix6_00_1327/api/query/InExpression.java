// Stands in for the host engine: a column IN a list of values.
package dratalix.phoenix6_00_1327.api.query;

public interface InExpression extends Expression {
	Expression getOperand();
}
