// Stands in for the host engine: a WHERE condition comparing a column with a value.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;

public class ComparisonNode implements QueryNode {
	public static final int NODE_TYPE = 10;
	public static final int EQ = 1, NE = 2, LT = 3, LE = 4, GT = 5, GE = 6, LIKE = 7;

	private final ColumnReference column;
	private final int operator;
	private final Object value;

	/**
	 * A null value with EQ or NE tests for null.
	 */
	public ComparisonNode(ColumnInfo column, int operator, Object value) {
		this.column = new ColumnReference(column);
		this.operator = operator;
		this.value = value;
	}

	public ColumnReference getColumn() {
		return column;
	}

	public int getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public int getNodeType() {
		return NODE_TYPE;
	}

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visitComparison(this);
	}
}
