// Stands in for the host engine: a WHERE condition: NOT a condition.
package dratalix.phoenix6_00_1327.api.query;

public class UnaryNode implements QueryNode, NotExpression {
	public static final int NODE_TYPE = 20;

	private final QueryNode operand;

	public UnaryNode(QueryNode operand) {
		this.operand = operand;
	}

	@Override
	public QueryNode getOperand() {
		return operand;
	}

	@Override
	public int getNodeType() {
		return NODE_TYPE;
	}

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visitNot(this);
	}
}
