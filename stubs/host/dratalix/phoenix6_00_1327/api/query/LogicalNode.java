// Stands in for the host engine: a WHERE condition: an AND or an OR of conditions.
package dratalix.phoenix6_00_1327.api.query;

public class LogicalNode implements QueryNode, CompoundExpression {
	public static final int AND = 28, OR = 29;

	private final int nodeType;
	private final QueryNode[] children;

	public LogicalNode(int nodeType, QueryNode... children) {
		this.nodeType = nodeType;
		this.children = children;
	}

	@Override
	public int getNodeType() {
		return nodeType;
	}

	@Override
	public int getChildCount() {
		return children.length;
	}

	@Override
	public QueryNode getChild(int index) {
		return children[index];
	}

	@Override
	public int getOperandCount() {
		return children.length;
	}

	@Override
	public Expression getOperand(int index) {
		return children[index];
	}

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visitLogical(this);
	}
}
