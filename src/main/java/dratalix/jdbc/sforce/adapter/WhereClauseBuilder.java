/*
 * Turns a condition tree into SOQL condition text by visiting its nodes, each visit method
 * appending straight into one shared StringBuilder. A comparison writes its column, an operator
 * taken from OPERATORS by the node's operator code, and the value formatted by the column's meta.
 * An IN node writes the column and a comma-separated list of key values. Logical nodes are
 * parenthesized and their children joined, and NOT wraps its operand. Because build appends and
 * never clears, reset must run before each new condition.
 */
package dratalix.jdbc.sforce.adapter;

import dratalix.phoenix6_00_1327.api.ApiContext;
import dratalix.phoenix6_00_1327.api.query.ColumnReference;
import dratalix.phoenix6_00_1327.api.query.ComparisonNode;
import dratalix.phoenix6_00_1327.api.query.Expression;
import dratalix.phoenix6_00_1327.api.query.KeyedQueryNode;
import dratalix.phoenix6_00_1327.api.query.LogicalNode;
import dratalix.phoenix6_00_1327.api.query.QueryVisitor;
import dratalix.phoenix6_00_1327.api.query.UnaryNode;

/**
 * Renders a WHERE tree as SOQL condition text. Field names are the native names, and values are
 * written as literals by their column's converter.
 */
public class WhereClauseBuilder implements QueryVisitor
{
	/**
	 * Indexed by ComparisonNode.getOperator(); each entry carries its own surrounding spaces, so
	 * visitComparison adds none around it.
	 */
	private static final String[] OPERATORS = {null, " = ", " != ", " < ", " <= ", " > ", " >= ", " LIKE "};

	private final ApiContext context;
	/**
	 * Shared by all visit methods and the only output; it keeps growing across build calls until
	 * reset empties it.
	 */
	private final StringBuilder text = new StringBuilder();

	public WhereClauseBuilder(ApiContext context)
	{
		this.context = context;
	}

	void reset()
	{
		// Clearing the length keeps the buffer's capacity for the next build.
		text.setLength(0);
	}

	/**
	 * Appends the condition to the text built so far and returns the whole text.
	 */
	String build(Expression condition)
	{
		// The visit returns nothing; the result is whatever the visits appended, plus any text
		// left from an earlier build with no reset between.
		condition.accept(this);
		return text.toString();
	}

	@Override
	public void visitColumn(ColumnReference column)
	{
		// The column meta name is written exactly as stored, with no quoting.
		text.append(column.getColumn().getColumnMeta().getName());
	}

	@Override
	public void visitComparison(ComparisonNode node)
	{
		// Column, operator, then value: Company with EQ and "BulkTest" becomes Company, then " =
		// ", then the literal that appendValue writes for "BulkTest".
		node.getColumn().accept(this);
		text.append(OPERATORS[node.getOperator()]);
		// A null value tests for null, which SOQL writes as "= null" or "!= null".
		if (node.getValue() == null)
			text.append("null");
		else
			((ColumnMeta)node.getColumn().getColumn().getColumnMeta()).appendValue(text, node.getValue());
	}

	@Override
	public void visitIn(KeyedQueryNode node)
	{
		// The same meta supplies the type id used to fetch the key values and formats each of
		// those values.
		ColumnMeta meta = (ColumnMeta)node.getFilter().getColumn().getColumnMeta();
		Object[] values = node.getKeyValues(context, meta.getTypeId());
		// The values are fetched before anything is appended for this node.
		node.getFilter().accept(this);
		text.append(" IN (");
		// A comma goes only between values, so keys a, b, c give IN (a,b,c).
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				text.append(',');
			meta.appendValue(text, values[i]);
		}
		text.append(')');
	}

	@Override
	public void visitLogical(LogicalNode node)
	{
		// Any node type other than LogicalNode.AND is written as OR.
		String op = node.getNodeType() == LogicalNode.AND ? " AND " : " OR ";
		// Every logical node is wrapped even with one child, so an AND nested in an OR stays
		// grouped as the tree has it, without relying on SOQL precedence.
		text.append('(');
		for (int i = 0; i < node.getChildCount(); i++)
		{
			if (i > 0)
				text.append(op);
			node.getChild(i).accept(this);
		}
		text.append(')');
	}

	@Override
	public void visitNot(UnaryNode node)
	{
		// The parentheses make NOT cover the whole operand, including a logical node with several
		// children.
		text.append("NOT (");
		node.getOperand().accept(this);
		text.append(')');
	}
}
