// Stands in for the host engine: a WHERE condition: a column IN a list of key values.
package dratalix.phoenix6_00_1327.api.query;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.metadata.ColumnInfo;

public class KeyedQueryNode implements QueryNode, InExpression {
	public static final int NODE_TYPE = 30;

	private final ColumnReference filter;
	private final Object[] keyValues;

	public KeyedQueryNode(ColumnInfo column, Object... keyValues) {
		this.filter = new ColumnReference(column);
		this.keyValues = keyValues;
	}

	public ColumnReference getFilter() {
		return filter;
	}

	/**
	 * The values as given, in the Java type of the column type.
	 */
	public Object[] getKeyValues(ApiContext context, int columnType) {
		return keyValues;
	}

	@Override
	public Expression getOperand() {
		return filter;
	}

	@Override
	public int getNodeType() {
		return NODE_TYPE;
	}

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visitIn(this);
	}
}
