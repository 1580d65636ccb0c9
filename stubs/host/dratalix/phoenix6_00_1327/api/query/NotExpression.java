// Stands in for the host engine: a negated expression.
package dratalix.phoenix6_00_1327.api.query;

public interface NotExpression extends Expression {
	Expression getOperand();
}
