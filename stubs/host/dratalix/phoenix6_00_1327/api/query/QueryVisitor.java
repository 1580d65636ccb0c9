// Stands in for the host engine: the visitor a WHERE tree dispatches to; the driver's visitor renders it.
package dratalix.phoenix6_00_1327.api.query;

public interface QueryVisitor {
	void visitColumn(ColumnReference column);

	void visitComparison(ComparisonNode node);

	void visitIn(KeyedQueryNode node);

	void visitLogical(LogicalNode node);

	void visitNot(UnaryNode node);
}
