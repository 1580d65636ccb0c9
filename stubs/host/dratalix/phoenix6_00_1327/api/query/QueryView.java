// Stands in for the host engine: a joined parent table: its relationship, the columns read from it and its own joins.
package dratalix.phoenix6_00_1327.api.query;

import java.util.ArrayList;
import java.util.List;

import dratalix.phoenix6_00_1327.api.metadata.MetaTable;
import dratalix.phoenix6_00_1327.api.metadata.QueryColumn;
import dratalix.phoenix6_00_1327.api.metadata.Relationship;

public class QueryView implements QueryReference {
	private final Relationship relationship;
	private final List<QueryColumn> columns = new ArrayList<>();
	private final List<QueryView> references = new ArrayList<>();

	/**
	 * The relationship's table is the parent table.
	 */
	public QueryView(Relationship relationship) {
		this.relationship = relationship;
	}

	public void addColumn(QueryColumn column) {
		columns.add(column);
	}

	public void addReference(QueryView reference) {
		references.add(reference);
	}

	public Relationship getRelationship() {
		return relationship;
	}

	public QueryView getReference(int index) {
		return references.get(index);
	}

	@Override
	public MetaTable getMetaTable() {
		return relationship.getTable();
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

	@Override
	public QueryReference getJoinReference(int index) {
		return references.get(index);
	}

	@Override
	public int getNodeType() {
		return 0;
	}
}
