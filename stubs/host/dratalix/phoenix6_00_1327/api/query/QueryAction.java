// Stands in for the host engine: a query on one table: columns, joined parents, subqueries, WHERE condition and ORDER BY.
package dratalix.phoenix6_00_1327.api.query;

import java.util.ArrayList;
import java.util.List;

import dratalix.phoenix6_00_1327.api.metadata.MetaTable;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.Relationship;
import dratalix.phoenix6_00_1327.api.metadata.TableInfo;

public class QueryAction implements Query, RootQueryNode {
	public static final int NODE_TYPE = 0;

	public Object grouping;
	public Object aggregation;
	public boolean includeDeleted;
	public boolean includeLastModified;
	private final TableInfo table;
	private final List<QueryColumn> columns = new ArrayList<>();
	private final List<QueryView> references = new ArrayList<>();
	private final List<QueryAction> subQueries = new ArrayList<>();
	private QueryNode condition;
	private OrderSpec orderBy;
	private Relationship relationship;

	public QueryAction(TableInfo table) {
		this.table = table;
	}

	public void addColumn(QueryColumn column) {
		columns.add(column);
	}

	public void addReference(QueryView reference) {
		references.add(reference);
	}

	/**
	 * A subquery has a relationship; it selects from the name of the relationship's table.
	 */
	public void addSubQuery(QueryAction subQuery) {
		subQueries.add(subQuery);
	}

	public void setRelationship(Relationship relationship) {
		this.relationship = relationship;
	}

	public Relationship getRelationship() {
		return relationship;
	}

	public void setCondition(QueryNode condition) {
		this.condition = condition;
	}

	public QueryNode getCondition() {
		return condition;
	}

	@Override
	public Expression getWhere() {
		return condition;
	}

	public void setOrderBy(OrderSpec orderBy) {
		this.orderBy = orderBy;
	}

	public OrderSpec getOrderBy() {
		return orderBy;
	}

	@Override
	public TableInfo getTable() {
		return table;
	}

	@Override
	public MetaTable getMetaTable() {
		return table;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public QueryColumn getColumn(int index) {
		return columns.get(index);
	}

	@Override
	public int getReferenceCount() {
		return references.size();
	}

	public QueryView getReference(int index) {
		return references.get(index);
	}

	@Override
	public QueryReference getJoinReference(int index) {
		return references.get(index);
	}

	public int getSubQueryCount() {
		return subQueries.size();
	}

	public QueryAction getSubQuery(int index) {
		return subQueries.get(index);
	}

	@Override
	public int getChildCount() {
		return subQueries.size();
	}

	@Override
	public QueryNode getChild(int index) {
		return subQueries.get(index);
	}

	@Override
	public boolean isNested() {
		return relationship != null;
	}

	@Override
	public int getNodeType() {
		return NODE_TYPE;
	}
}
