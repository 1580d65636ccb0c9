// Stands in for the host engine: a column operand of an expression.
package dratalix.phoenix6_00_1327.api.query;

public interface ColumnExpression extends Expression {
	ColumnReference getColumnRef();
}
